// Stand-in for the Facebook ad SDK, which no registry here serves and no run here reaches.
package com.facebook.ads;

public interface Ad {
}
