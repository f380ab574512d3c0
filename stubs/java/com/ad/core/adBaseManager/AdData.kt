package com.ad.core.adBaseManager

/** Stand-in for the ad SDK (stubs/; no served package provides it): one ad of a break, as an AdBaseManagerAdapter sees it. */
interface AdData
