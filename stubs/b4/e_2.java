/* Stand-in for the Flutter engine: the binary reply to one platform message. */
package b4;

import java.nio.ByteBuffer;

public interface e_2 {
    void a(ByteBuffer reply);
}
