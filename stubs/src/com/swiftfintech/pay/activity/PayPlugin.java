// Stand-in for the SwiftPass pay SDK's entry: WeChat is not installed, so the request is kept and nothing is paid.
package com.swiftfintech.pay.activity;

import android.app.Activity;

import com.swiftfintech.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayPlugin {
    public static final List<RequestMsg> requests = Collections.synchronizedList(new ArrayList<RequestMsg>());

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        requests.add(msg);
    }
}
