// Stand-in for the ad SDK's Ad, which no registry here serves: what a listener is handed.
package com.google.ads;

public interface Ad {
}
