package interpreter.state;

import mj.syntaxtree.Identifier;
import mj.syntaxtree.NodeListOptional;
import mj.syntaxtree.Type;

/**
 * Assignment passes this same instance around, so every variable holding it sees the same fields.
 */
public class ObjectRef extends Value {
  // Values of all fields within this object.
  // Each object has its own local variable table
  // for storing its instance variables.
  LocalVar ref;
  // Name of class of this object
  Identifier classname;
  
  public ObjectRef(Identifier classname, NodeListOptional n) {
    this.classname = classname;
    // Field types come from the class's declarations, which isField relies on. Field values start
    // absent and read as 0.
    ref = new LocalVar(n);
  }

  // Return value of field with given identifier.
  public Value lookup(Identifier id) {
    return ref.read(id);
  }

  // Update value of field with given identifier to v.
  public void update(Identifier id, Value v) {
    ref.store(id, v);
  }

  // Return type of field with given identifier.
  public Type type(Identifier id) {
    return ref.type(id);
  }

  public Identifier classname() {
    return classname;
  }
}
