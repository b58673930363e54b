/*
 * Captures a dao and an id list so that a later single-argument call can run
 * NotificationDaoDefaults.updateChecked on them and return its result unchanged.
 */
package notification.dao;

import defaults.NotificationDaoDefaults;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;

public final class CheckedUpdateAction implements Function1 {
    public final NotificationDao database;
    public final List ids;

    @Override
    public final Object invoke(Object obj) {
        NotificationDao database = this.database;
        List list = this.ids;
        // The one argument must be a kotlin Continuation; anything else fails this cast with a
        // ClassCastException.
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj;
        Objects.requireNonNull(database);
        return NotificationDaoDefaults.updateChecked(database, list, continuation);
    }

    public CheckedUpdateAction(NotificationDao database, List list) {
        this.database = database;
        this.ids = list;
    }
}
