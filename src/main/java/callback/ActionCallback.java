package callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs when the download offered at start is declined; the no-model state is already set, so
 * nothing is left to do.
 */
public final class ActionCallback implements Function0<Unit> {

    /**
     * The mode argument is ignored; every instance does the same thing.
     */
    public ActionCallback(int mode) {
    }

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
