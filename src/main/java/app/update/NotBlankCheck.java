package app.update;

import a5.l_2;

public final class NotBlankCheck extends b5.g_2 implements l_2 {
    public static final NotBlankCheck IS_NOT_BLANK = new NotBlankCheck(1, i5.e_2.class, "isNotBlank", "isNotBlank(Ljava/lang/CharSequence;)Z", 1);

    @Override public Object h(final Object value) { return !i5.e_2.l0((String) value); }

    public NotBlankCheck(final int arity, final Class owner, final String name, final String signature, final int flags) {
        super(arity, owner, name, signature, flags);
    }
}
