package com.welvalix.ggame.bean.event;

/**
 * One sign-up of the user, holding the event it belongs to.
 */
public class MyEventBean {
    private EventModel activity;

    /**
     * The event's data is read through here; the wrapper carries nothing else.
     */
    public EventModel getActivity() {
        return activity;
    }
}
