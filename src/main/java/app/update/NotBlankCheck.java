/*
 * Kotlin function-reference object for StringsKt.isNotBlank, typed as a one-argument Function1 so
 * readState can pass IS_NOT_BLANK as a line filter.
 */
package app.update;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.text.StringsKt;

public final class NotBlankCheck extends FunctionReferenceImpl implements Function1 {
    public static final NotBlankCheck IS_NOT_BLANK = new NotBlankCheck(1, StringsKt.class, "isNotBlank", "isNotBlank(Ljava/lang/CharSequence;)Z", 1);

    /**
     * Casts its argument to String, so any other argument type fails with ClassCastException.
     */
    @Override public Object invoke(final Object value) { return !StringsKt.isBlank((String) value); }

    public NotBlankCheck(final int arity, final Class owner, final String name, final String signature, final int flags) {
        super(arity, owner, name, signature, flags);
    }
}
