package pritatix.observer;

import com.ls.lars.communication.Message;

/**
 * Package-private, so code outside pritatix.observer cannot name this interface.
 */
interface IObserver {
        /**
         *
         * Handles an update message for the observer.
         *
         * @param  currentMessage   the message carrying the update.
         * @return status
         */
    	boolean interpretActualizeObserver(Message currentMessage);
    }
