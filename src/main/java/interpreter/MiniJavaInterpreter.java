package interpreter;

import interpreter.state.ArrayRef;
import interpreter.state.Int;
import interpreter.state.LocalVar;
import interpreter.state.ObjectRef;
import interpreter.state.Value;

import java.util.LinkedList;

import mj.parser.MiniJavaParser;
import mj.syntaxtree.AllocationExpression;
import mj.syntaxtree.AndExpression;
import mj.syntaxtree.ArrayAllocationExpression;
import mj.syntaxtree.ArrayAssignmentStatement;
import mj.syntaxtree.ArrayLength;
import mj.syntaxtree.ArrayLookup;
import mj.syntaxtree.AssignmentStatement;
import mj.syntaxtree.BracketExpression;
import mj.syntaxtree.CompareExpression;
import mj.syntaxtree.Expression;
import mj.syntaxtree.ExpressionList;
import mj.syntaxtree.ExpressionRest;
import mj.syntaxtree.FalseLiteral;
import mj.syntaxtree.FormalParameter;
import mj.syntaxtree.Goal;
import mj.syntaxtree.Identifier;
import mj.syntaxtree.IfStatement;
import mj.syntaxtree.IntegerLiteral;
import mj.syntaxtree.MainClass;
import mj.syntaxtree.MessageSend;
import mj.syntaxtree.MethodDeclaration;
import mj.syntaxtree.MinusExpression;
import mj.syntaxtree.NotExpression;
import mj.syntaxtree.PlusExpression;
import mj.syntaxtree.PrimaryExpression;
import mj.syntaxtree.PrintStatement;
import mj.syntaxtree.Statement;
import mj.syntaxtree.ThisExpression;
import mj.syntaxtree.TimesExpression;
import mj.syntaxtree.TrueLiteral;
import mj.syntaxtree.Type;
import mj.syntaxtree.WhileStatement;
import mj.visitor.GJNoArguDepthFirst;

/**
 * Tree-walking evaluator. Booleans are Int 1 and 0. Expressions return their value and statements
 * return null.
 */
public class MiniJavaInterpreter extends GJNoArguDepthFirst<Value> {
  MethodDeclarationTable methDecl;
  FieldsDeclarationTable fieldsDecl;
  
  ObjectRef currentObject;
  LocalVar currentLocalVar;

  public static void main(String argv[]) {
    try {
      new MiniJavaParser(System.in);
      MiniJavaParser.Goal().accept(new MiniJavaInterpreter());
    }
    catch (Throwable e) {
      // Anything already printed by the program stays on stdout. Only the first failure is
      // reported.
      System.out.println("Interpreter failed: " + e.getMessage());
    }
  }

  // Return true iff the given identifier refers to a field
  boolean isField(Identifier id) {
    // Inside main there is no object, so every identifier is treated as a local there.
    if(currentObject==null)
      return false;
    // As in Java, a parameter or local variable hides a field with the same name.
    return currentLocalVar.type(id)==null && currentObject.type(id)!=null;
  }
  
  /**
   * f0 -> MainClass()
   * f1 -> ( TypeDeclaration() )*
   * f2 -> <EOF>
   */
  @Override
  public Value visit(Goal n) {
    // Both tables must exist before main runs, because message sends and allocations look them up.
    methDecl = new MethodDeclarationTable(n);
    fieldsDecl = new FieldsDeclarationTable(n);
    visit(n.mainClass);
    return null;
  }

  /**
   * f0 -> "class"
   * f1 -> Identifier()
   * f2 -> "{"
   * f3 -> "public"
   * f4 -> "static"
   * f5 -> "void"
   * f6 -> "main"
   * f7 -> "("
   * f8 -> "String"
   * f9 -> "["
   * f10 -> "]"
   * f11 -> Identifier()
   * f12 -> ")"
   * f13 -> "{"
   * f14 -> ( VarDeclaration() )*
   * f15 -> ( Statement() )*
   * f16 -> "}"
   * f17 -> "}"
   */
  @Override
  public Value visit(MainClass n) {
    // Main's variables get a frame, but currentObject stays null, so "this" is not available in
    // main.
    currentLocalVar = new LocalVar(n.nodeListOptional);
    visit(n.nodeListOptional1);
    return null;
  }

  /**
   * f0 -> Identifier()
   * f1 -> "="
   * f2 -> Expression()
   * f3 -> ";"
   */
  @Override
  public Value visit(AssignmentStatement n) {
    Identifier id = n.identifier;
    Expression rhs = n.expression;
    LocalVar loc = currentLocalVar;
    
    // The right-hand side is evaluated before the target is chosen, so a call made while
    // evaluating it sees the old value.
    Value value = rhs.accept(this);
    if(isField(id))
      currentObject.update(id, value); 
    else
      loc.store(id, value);
    return null;
  }

  /**
   * f0 -> Identifier()
   * f1 -> "["
   * f2 -> Expression()
   * f3 -> "]"
   * f4 -> "="
   * f5 -> Expression()
   * f6 -> ";"
   */
  @Override
  public Value visit(ArrayAssignmentStatement n) {
    Identifier id = n.identifier;
    Expression index = n.expression;
    Expression rhs = n.expression1;
    LocalVar loc = currentLocalVar;
    
    // The variable must already hold an array. One never assigned reads as Int 0, and this cast
    // then throws ClassCastException.
    ArrayRef ref = (ArrayRef) (isField(id) ? currentObject.lookup(id) : loc.read(id));
    // The index is evaluated before the value. An index outside 0..length-1 throws
    // ArrayIndexOutOfBoundsException.
    ref.update(((Int)index.accept(this)).val(), ((Int)rhs.accept(this)).val());
    
    return null;
  }

  /**
   * f0 -> "if"
   * f1 -> "("
   * f2 -> Expression()
   * f3 -> ")"
   * f4 -> Statement()
   * f5 -> "else"
   * f6 -> Statement()
   */
  @Override
  public Value visit(IfStatement n) {
    Expression e = n.expression;
    Statement s1 = n.statement;
    Statement s2 = n.statement1;
    // Only exactly 1 counts as true. Any other value takes the else branch.
    if(((Int)e.accept(this)).val()==1)
      visit(s1);
    else
      visit(s2);
    return null;
  }

  /**
   * f0 -> "while"
   * f1 -> "("
   * f2 -> Expression()
   * f3 -> ")"
   * f4 -> Statement()
   */
  @Override
  public Value visit(WhileStatement n) {
    Expression e = n.expression;
    Statement s = n.statement;
    // The condition is re-evaluated before every iteration, including the first.
    while(((Int)e.accept(this)).val()==1)
      visit(s);
    return null;
  }

  /**
   * f0 -> "System.out.println"
   * f1 -> "("
   * f2 -> Expression()
   * f3 -> ")"
   * f4 -> ";"
   */
  @Override
  public Value visit(PrintStatement n) {
    Expression e = n.expression;
    System.out.println(((Int)e.accept(this)).val());
    return null;
  }

  /**
   * f0 -> AndExpression()
   *       | CompareExpression()
   *       | PlusExpression()
   *       | MinusExpression()
   *       | TimesExpression()
   *       | ArrayLookup()
   *       | ArrayLength()
   *       | MessageSend()
   *       | PrimaryExpression()
   */
  @Override
  public Value visit(Expression n) {
    return n.nodeChoice.accept(this);
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "&&"
   * f2 -> PrimaryExpression()
   */
  @Override
  public Value visit(AndExpression n) {
    // Bitwise & on 0/1 gives logical and. As in Java, the right operand is not evaluated when the
    // left is 0.
    int left = ((Int)visit(n.primaryExpression)).val();
    int ret = left == 0 ? 0 : left & ((Int)visit(n.primaryExpression1)).val();
    return new Int(ret);
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "<"
   * f2 -> PrimaryExpression()
   */
  @Override
  public Value visit(CompareExpression n) {
    int ret = (((Int)visit(n.primaryExpression)).val() < ((Int)visit(n.primaryExpression1)).val()) ? 1 : 0;
    return new Int(ret);
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "+"
   * f2 -> PrimaryExpression()
   */
  @Override
  public Value visit(PlusExpression n) {
    // Int arithmetic wraps on overflow: 2147483647 + 1 gives -2147483648.
    int ret = ((Int)visit(n.primaryExpression)).val() + ((Int)visit(n.primaryExpression1)).val();
    return new Int(ret);
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "-"
   * f2 -> PrimaryExpression()
   */
  @Override
  public Value visit(MinusExpression n) {
    int ret = ((Int)visit(n.primaryExpression)).val() - ((Int)visit(n.primaryExpression1)).val();
    return new Int(ret);
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "*"
   * f2 -> PrimaryExpression()
   */
  @Override
  public Value visit(TimesExpression n) {
    int ret = ((Int)visit(n.primaryExpression)).val() * ((Int)visit(n.primaryExpression1)).val();
    return new Int(ret);
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "["
   * f2 -> PrimaryExpression()
   * f3 -> "]"
   */
  @Override
  public Value visit(ArrayLookup n) {
    ArrayRef ref = (ArrayRef)visit(n.primaryExpression);
    int index = ((Int)visit(n.primaryExpression1)).val();
    return new Int(ref.lookup(index));
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "."
   * f2 -> "length"
   */
  @Override
  public Value visit(ArrayLength n) {
    ArrayRef ref = (ArrayRef)visit(n.primaryExpression);
    return new Int(ref.length());
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> "."
   * f2 -> Identifier()
   * f3 -> "("
   * f4 -> ( ExpressionList() )?
   * f5 -> ")"
   */
  @Override
  public Value visit(MessageSend n) {
    // The method is chosen by the receiver's runtime class name. A receiver that is not an object
    // fails this cast.
    ObjectRef objref = (ObjectRef)visit(n.primaryExpression);
    Identifier meth = n.identifier;
    Identifier classname = objref.classname();
    MethodDeclaration exec = methDecl.get(classname, meth);
    // Arguments are evaluated while the caller's object and locals are still current, because they
    // may refer to them.
    n.nodeOptional.accept(this); // actual parameter values are stored in next_params
    LocalVar oldcur_loc = currentLocalVar;
    ObjectRef oldcur_this = currentObject;
    
    currentObject = objref; // this
    // Each call gets a fresh frame, so recursive calls do not share locals.
    currentLocalVar = new LocalVar(exec.nodeListOptional); // arguments and local variables
    // Each formal takes the next argument in order, so argument i binds to parameter i.
    exec.nodeOptional.accept(this); // formal parameters are initialized and extracted from next_params 
    exec.nodeListOptional1.accept(this);
    // The return expression is evaluated in the callee's frame, before the caller's frame is
    // restored.
    Value ret = exec.expression.accept(this);
    
    currentLocalVar = oldcur_loc;
    currentObject = oldcur_this;    
    return ret;
  }

  /**
   * Valid only between evaluating a call's arguments and binding its formals. A nested call
   * overwrites it.
   */
  LinkedList<Value> next_params; // auxiliary variable for the propagating actual parameter values from caller to callee

  /**
   * f0 -> Expression()
   * f1 -> ( ExpressionRest() )*
   */
  @Override
  public Value visit(ExpressionList n) {
    // A fresh list per call keeps the arguments of a nested call out of this call's list.
    LinkedList<Value> params = new LinkedList<Value>();
    next_params = params;
    params.add(n.expression.accept(this));
    // a nested call in the argument may have replaced next_params
    next_params = params;
    n.nodeListOptional.accept(this);
    return null;
  }

  /**
   * f0 -> ","
   * f1 -> Expression()
   */
  @Override
  public Value visit(ExpressionRest n) {
    LinkedList<Value> params = next_params;
    params.add(n.expression.accept(this));
    // Restored because a call inside this argument replaced next_params with its own list.
    next_params = params;
    return null;
  }

  /**
   * f0 -> Type()
   * f1 -> Identifier()
   */
  @Override
  public Value visit(FormalParameter n) {
    /* This method takes the next value of the actual parameter from the call and
     * initializes the corresponding formal parameter in the callee.
     */
    Type t = n.type;
    Identifier id = n.identifier;
    // Throws NoSuchElementException if the call passed fewer arguments than there are formals.
    Value v = next_params.removeFirst();
    currentLocalVar.init(id, t, v);
    return null;
  }

  /**
   * f0 -> IntegerLiteral()
   *       | TrueLiteral()
   *       | FalseLiteral()
   *       | Identifier()
   *       | ThisExpression()
   *       | ArrayAllocationExpression()
   *       | AllocationExpression()
   *       | NotExpression()
   *       | BracketExpression()
   */
  @Override
  public Value visit(PrimaryExpression n) {
    return n.nodeChoice.accept(this);
  }

  /**
   * f0 -> <INTEGER_LITERAL>
   */
  @Override
  public Value visit(IntegerLiteral n) {
    // A literal beyond int range, such as 2147483648, makes parseInt throw NumberFormatException.
    return new Int(Integer.parseInt(n.nodeToken.toString()));
  }

  /**
   * f0 -> "true"
   */
  @Override
  public Value visit(TrueLiteral n) {
    return new Int(1);
  }

  /**
   * f0 -> "false"
   */
  @Override
  public Value visit(FalseLiteral n) {
    return new Int(0);
  }

  /**
   * f0 -> <IDENTIFIER>
   */
  @Override
  public Value visit(Identifier n) {
    // An unassigned local reads as Int 0 rather than failing.
    if(isField(n))
      return currentObject.lookup(n);
    else
      return currentLocalVar.read(n);
  }

  /**
   * f0 -> "this"
   */
  @Override
  public Value visit(ThisExpression n) {
    assert(currentObject!=null);
    return currentObject;
  }

  /**
   * f0 -> "new"
   * f1 -> "int"
   * f2 -> "["
   * f3 -> Expression()
   * f4 -> "]"
   */
  @Override
  public Value visit(ArrayAllocationExpression n) {
    // A negative size throws NegativeArraySizeException. All elements start at 0.
    int size = ((Int)visit(n.expression)).val();
    return new ArrayRef(size);
  }

  /**
   * f0 -> "new"
   * f1 -> Identifier()
   * f2 -> "("
   * f3 -> ")"
   */
  @Override
  public Value visit(AllocationExpression n) {
    // Every field of the new object reads as 0 until it is assigned.
    return new ObjectRef(n.identifier, fieldsDecl.get(n.identifier));
  }

  /**
   * f0 -> "!"
   * f1 -> Expression()
   */
  @Override
  public Value visit(NotExpression n) {
    int value = ((Int)visit(n.expression)).val();
    assert((value==0) || (value==1));
    // Maps 1 to 0 and 0 to 1.
    return new Int(1-value);
  }

  /**
   * f0 -> "("
   * f1 -> Expression()
   * f2 -> ")"
   */
  @Override
  public Value visit(BracketExpression n) {
    return n.expression.accept(this);
  }

}
