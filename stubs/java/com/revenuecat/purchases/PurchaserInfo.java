package com.revenuecat.purchases;

/** Stand-in for the billing SDK (see README): what the store knows of the buyer; nothing is bought here. */
public class PurchaserInfo {
}
