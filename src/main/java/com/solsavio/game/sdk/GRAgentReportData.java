package com.solsavio.game.sdk;

/**
 * Data of a monetisation report, handed on to the user plug-in.
 */
public class GRAgentReportData {
}
