package com.revenuecat.purchases;

/** Stand-in for the billing SDK (see README): the store's offerings; the stand-in store offers none. */
public class Offerings {
}
