/* Stand-in for the Flutter engine: the result a method-call handler receives. */
package b4;

public interface o_2 {
}
