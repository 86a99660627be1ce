/*
 * A single shared hub holds three separate subscriber lists. Posting walks a list synchronously,
 * so each subscriber's onEvent runs before post returns. An exception thrown by one subscriber
 * leaves the later ones on that list uncalled. The dispatcher only picks a channel; posting
 * straight on a channel skips its kind check.
 */
package com.dradania.cwd.swpartner.FieldTool.event;

import com.dradania.cwd.swpartner.FieldTool.action.ToolAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Field Tool's event hub, one for the process: the tool actions of the keys and swipes
 * (actions), the state changes (states) and the error overlay's events (errors). Each channel hands
 * what is posted on it, on the poster's thread, to the subscribers registered on it; dispatcher
 * hands an event to the channel of its kind.
 */
public class ErrorEvent {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same three channels.
     */
    private static final ErrorEvent instance = new ErrorEvent();

    public final Channel actions = new Channel();
    public final Channel states = new Channel();
    public final Channel errors = new Channel();
    public final Dispatcher dispatcher = new Dispatcher();

    public static ErrorEvent getInstance() {
        return instance;
    }

    /** One channel of the hub and its subscribers. */
    public static class Channel {
        /**
         * Copy-on-write lets a subscriber register or unregister inside onEvent while post
         * iterates; a post that is already running keeps using the list as it was when it began.
         */
        private final List<EventChannel> subscribers = new CopyOnWriteArrayList<>();

        public void register(EventChannel subscriber) {
            // The equals check keeps each subscriber on the list at most once, so it is called
            // once per post however often it registers.
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }

        public void unregister(EventChannel subscriber) {
            subscribers.remove(subscriber);
        }

        public void post(Object event) {
            // Events posted without a progress reach subscribers with 0.
            post(event, 0.0f);
        }

        /** progress: how far a swipe has gone, 0 to 1 of the way that completes it. */
        public void post(Object event, float progress) {
            for (EventChannel subscriber : subscribers) {
                subscriber.onEvent(event, progress);
            }
        }
    }

    /** Hands an event to the channel of its kind; anything else, null included, is dropped. */
    public class Dispatcher {
        /**
         * Checks run in this order, so a StateEvent subclass such as CommandEvent or ExitEvent
         * goes to states; dispatched events always carry progress 0.
         */
        public void dispatch(Object event) {
            if (event instanceof ToolAction) {
                actions.post(event);
            } else if (event instanceof StateEvent) {
                states.post(event);
            } else if (event instanceof ErrorViewEvent) {
                errors.post(event);
            }
        }
    }
}
