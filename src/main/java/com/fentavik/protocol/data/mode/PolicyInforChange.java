package com.fentavik.protocol.data.mode;

/**
 * 换一批政策条目
 */
public class PolicyInforChange extends PolicyInfor {
}
