/*
 * Base response holding a fresh batch of policies as PolicyInforChange entries in data.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.PolicyInforChange;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 换一批政策
 */
public class ChangePolicyResponse extends BaseResponse {
    public ArrayList<PolicyInforChange> data;
}
