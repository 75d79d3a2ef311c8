package com.amap.api.services.poisearch;

/** Stand-in for the AMap place search: a place's details (the stand-in never looks them up). */
public class PoiItemDetail {
}
