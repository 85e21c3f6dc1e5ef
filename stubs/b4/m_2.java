/* Stand-in for the Flutter engine: one method call, its method name and its arguments. */
package b4;

import java.util.Map;

public final class m_2 {

    public final String a;

    public final Object b;

    public m_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** The argument under key when the arguments are a Map, else null. */
    public Object a(String key) {
        return b instanceof Map ? ((Map<?, ?>) b).get(key) : null;
    }
}
