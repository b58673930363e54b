package com.branelor.bryantx;

/** The binding variable ids the bindings use; each item layout names its row item 19. */
public class BR {
    public static final int _all = 0;
    public static final int assessment = 19;
    public static final int assignment = 19;
    public static final int submission = 43;
    public static final int viewModel = 45;
}
