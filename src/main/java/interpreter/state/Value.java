package interpreter.state;

// Runtime value of a MiniJava expression or variable.
public abstract class Value {
}
