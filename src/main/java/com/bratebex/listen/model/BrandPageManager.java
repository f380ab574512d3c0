package com.bratebex.listen.model;

/**
 * The page of one brand: the home page rows of that brand's stations and blocks, with its shows
 * row (HomePageManager's five-argument updateItems).
 */
public class BrandPageManager extends HomePageManager {
}
