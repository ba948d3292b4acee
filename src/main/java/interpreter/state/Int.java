package interpreter.state;

// Runtime value of an int or boolean expression.
public class Int extends Value {
  int val;

  public Int(int val) {
    this.val = val;
  }

  public int val() {
    return val;
  }
}
