package com.bratebex.listen.model.search;

/**
 * The tabs of the search screen: everything, stations, podcasts, shows (listen again and box sets).
 */
public enum SearchType {ALL, STATIONS, PODCASTS, SHOWS}
