// Plain stand-in for the StartApp ad SDK (no ad service is here): an ad.
package com.startapp.sdk.adsbase;

public class Ad {
}
