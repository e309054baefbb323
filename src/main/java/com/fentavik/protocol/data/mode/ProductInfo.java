package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 报名时选择的产品
 */
public class ProductInfo extends BaseData {
}
