package com.galdalor.ehealth.activity;

/**
 * 医院介绍里的楼层标签页, 与FloorActivity相同
 */
public class FloorGuideActivity extends FloorActivity {
}
