/*
 * Stand-in for the consent SDK's ConsentStatus (an ad service, not served). Only the status that
 * the stand-in answers with.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
