// Stand-in for the iQIYI QiLin attribution SDK's parameter types.
package com.iqiyi.qilin.trans;

public class TransParam {

    public enum LogLevel {
        LOG_DEBUG
    }
}
