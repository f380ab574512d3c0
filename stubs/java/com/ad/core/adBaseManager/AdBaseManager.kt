package com.ad.core.adBaseManager

/** Stand-in for the ad SDK (stubs/; no served package provides it): the manager of an ad break, as an AdBaseManagerAdapter sees it. */
interface AdBaseManager
