package interpreter.state;

import java.util.Hashtable;

import mj.syntaxtree.Identifier;
import mj.syntaxtree.NodeListOptional;
import mj.syntaxtree.Type;
import mj.syntaxtree.VarDeclaration;
import mj.visitor.DepthFirstVisitor;

/**
 * One frame of variables. Types come only from declarations and init, values only from store and
 * init. A declared but never assigned variable therefore reads as Int 0.
 */
public class LocalVar extends DepthFirstVisitor {
  // Convert identifier to a string hash value.
  // This string will be different for different identifiers.
  static String idToString(Identifier id) {
    return id.nodeToken.toString();
  }

  // From identifier to variable value
  Hashtable<String, Value> values = new Hashtable<String, Value>();
  // Types of local variables
  Hashtable<String, Type> types = new Hashtable<String, Type>();

  // Return type of local variable with identifier id,
  // or return null if there is no such local variable.
  public Type type(Identifier id) {
    return types.get(idToString(id));
  }

  // Return value of local variable with identifier id,
  // or 0 if it has no value yet.
  public Value read(Identifier id) {
    String s = idToString(id);
    if(values.containsKey(s))
      return values.get(s);
    else
      return new Int(0); // If variable has no value yet
  }

  // Store value v into local variable with identifier id.
  public void store(Identifier id, Value v) {
    // No type is recorded here, so a name that was only stored still makes type() return null.
    values.put(idToString(id), v);
  }

  // Initialize value of local variable to v and type to t.
  public void init(Identifier id, Type t, Value v) {
    types.put(idToString(id), t);
    values.put(idToString(id), v);
  }

  // Initialize this table to the given list of variable declarations.
  public LocalVar(NodeListOptional n) {
    n.accept(this);
  }

  @Override
  public void visit(VarDeclaration n) {
    Type t = n.type;
    Identifier id = n.identifier;
    // Only the type is recorded. The value stays absent, so read() yields Int 0 until a store.
    types.put(idToString(id), t);
  }
}
