/* Stand-in for the Flutter engine: the handler of a method channel's calls. */
package b4;

import java.io.IOException;

public interface n_2 {
    void onMethodCall(m_2 call, o_2 result) throws IOException;
}
