package com.fenvolin.lib.im;

/**
 * Adapter for {@link ILoginListener}: subclasses override only the events they need.
 */
public class LoginListenerAdapter extends IMDefaultLoginListener {
}
