// Stand-in for the SwiftPass pay SDK's shared settings.
package com.swiftfintech.pay;

public class MainApplication {
    /** Trade type that asks for payment through a WeChat mini program. */
    public static String PAY_MINI_PROGRAM = "pay.mini.program";
    /** Set when a WeChat mini program payment comes back; no payment does here. */
    public static boolean MINI_PROGRAM_TAG = false;
}
