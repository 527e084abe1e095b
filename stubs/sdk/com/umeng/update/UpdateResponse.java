package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK: the details of an available update (there never is one here).
 */
public class UpdateResponse {
}
