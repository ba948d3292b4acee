/*
 * Wraps a fixed-size int array as a runtime value whose elements all start at 0.
 */
package interpreter.state;

public class ArrayRef extends Value {
  // Array of integers
  int[] ref;

  public ArrayRef(int size) {
    // A negative size throws NegativeArraySizeException.
    ref = new int[size];
  }

  public int length() {
    return ref.length;
  }

  public int lookup(int i) {
    return ref[i];
  }

  public void update(int i, int value) {
    ref[i] = value;
  }

}
