/*
 * Stand-in for the simulation server (a host program that is not part of this project): how many
 * components the client reads of a vector value it reads of its object, told from its class files
 * (ClassReads). The value, or the array it gives (toDoubleArray), is read at constant indices
 * (GeometryPart.getColor: c[0], c[1], c[2]), handed to a method or constructor that reads its
 * parameter so (new Vector3(double[]), Vector3.java:56), or returned by a getter of the object
 * whose calls are read so (CartesianCoordinateSystem.getBasis0); a vector value starts with that
 * many zeros. Also the dimensions of a component in a coordinate system, as its class gives them
 * (CoordinateSystem.getComponentDimensions).
 */
package starserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;
import star.common.Dimensions;

final class Components {

    /** The vector getters of ClientServerObject, then the zero value of a component. */
    private static final Map<String, Object> ELEMENT_ZERO = Map.of("getVector", 0.0, "getDoubleVector", 0.0,
            "getIntVector", 0, "getBooleanVector", false);

    /** How far a value is followed into the methods it is handed to. */
    private static final int MAX_DEPTH = 3;

    private Components() {
    }

    /**
     * The zero value of a vector read by call in method m of the class: as many zero components as
     * the client reads of it; the getter's plain zero value where it reads none at constant indices.
     */
    static Object zero(ClassNode node, MethodNode m, MethodInsnNode call, Object plainZero) {
        int n = ELEMENT_ZERO.containsKey(call.name) ? ofValue(node, m, call, 0) : 0;
        return n == 0 ? plainZero : Collections.nCopies(n, ELEMENT_ZERO.get(call.name));
    }

    /** The components read of the value that instruction i leaves on the stack in method m. */
    private static int ofValue(ClassNode node, MethodNode m, AbstractInsnNode i, int depth) {
        AbstractInsnNode next = next(i);
        while (next instanceof MethodInsnNode && ((MethodInsnNode) next).name.startsWith("to")
                && ((MethodInsnNode) next).desc.startsWith("()")) {
            next = next(next);
        }
        if (next == null || depth > MAX_DEPTH) {
            return 0;
        } else if (next.getOpcode() == Opcodes.ASTORE) {
            return ofLocal(node, m, ((VarInsnNode) next).var, depth);
        } else if (next instanceof MethodInsnNode) {
            return ofParameter((MethodInsnNode) next, depth);
        } else if (next.getOpcode() == Opcodes.ARETURN && m.desc.startsWith("()")) {
            // a getter of the object: what its callers in the class read
            int n = 0;
            for (MethodNode caller : node.methods) {
                for (AbstractInsnNode c = caller.instructions.getFirst(); c != null; c = c.getNext()) {
                    if (c instanceof MethodInsnNode && ((MethodInsnNode) c).name.equals(m.name) && ((MethodInsnNode) c).desc.equals(m.desc)
                            && previous(c) instanceof VarInsnNode && previous(c).getOpcode() == Opcodes.ALOAD && ((VarInsnNode) previous(c)).var == 0) {
                        n = Math.max(n, ofValue(node, caller, c, depth + 1));
                    }
                }
            }
            return n;
        }
        return 0;
    }

    /**
     * The components read of local variable var of method m: a constant index of the array
     * (c[2]) or of the vector (getComponent(2), get(2)), or what a call it is the last argument of
     * reads.
     */
    private static int ofLocal(ClassNode node, MethodNode m, int var, int depth) {
        int n = 0;
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i.getOpcode() != Opcodes.ALOAD || ((VarInsnNode) i).var != var) {
                continue;
            }
            AbstractInsnNode index = next(i);
            AbstractInsnNode read = index == null ? null : next(index);
            Integer k = constant(index);
            if (k != null && read != null && (read.getOpcode() >= Opcodes.IALOAD && read.getOpcode() <= Opcodes.SALOAD
                    || read instanceof MethodInsnNode && ((MethodInsnNode) read).desc.startsWith("(I)"))) {
                n = Math.max(n, k + 1);
            } else if (index instanceof MethodInsnNode) {
                n = Math.max(n, ofParameter((MethodInsnNode) index, depth));
            }
        }
        return n;
    }

    /** The components the called method reads of its last parameter (the value handed to it). */
    private static int ofParameter(MethodInsnNode call, int depth) {
        Type[] params = Type.getArgumentTypes(call.desc);
        ClassNode callee = params.length == 0 || depth >= MAX_DEPTH ? null : ClassReads.node(call.owner);
        for (MethodNode m : callee == null ? List.<MethodNode>of() : callee.methods) {
            if (m.name.equals(call.name) && m.desc.equals(call.desc) && m.instructions.size() > 0) {
                int var = (m.access & Opcodes.ACC_STATIC) != 0 ? 0 : 1;
                for (int p = 0; p < params.length - 1; p++) {
                    var += params[p].getSize();
                }
                return ofLocal(callee, m, var, depth + 1);
            }
        }
        return 0;
    }

    /**
     * The dimensions vector of the component at that index in a coordinate system of the class:
     * its getComponentDimensions (or a superclass's) followed for that index, its comparisons of
     * the index with constants decided, each Dimensions setter it calls with a constant applied
     * (CylindricalCoordinateSystem: Length for 0 and 2, else Angle); dimensionless where it has none.
     */
    static List<Integer> dimensions(Class<?> system, int index) {
        Dimensions dimensions = new Dimensions();
        MethodNode m = null;
        for (Class<?> c = system; m == null && c != null; c = c.getSuperclass()) {
            ClassNode node = ClassReads.node(c.getName());
            m = node == null ? null : node.methods.stream().filter(x -> x.name.equals("getComponentDimensions")
                    && x.desc.equals("(I)L" + Type.getInternalName(Dimensions.class) + ";") && x.instructions.size() > 0).findFirst().orElse(null);
        }
        List<Integer> ints = new ArrayList<>();
        for (AbstractInsnNode i = m == null ? null : m.instructions.getFirst(); i != null && i.getOpcode() != Opcodes.ARETURN; i = i.getNext()) {
            int op = i.getOpcode();
            boolean jump = false;
            if (op == Opcodes.ILOAD && ((VarInsnNode) i).var == 1) {
                ints.add(index);
            } else if (constant(i) != null) {
                ints.add(constant(i));
            } else if (op >= Opcodes.IFEQ && op <= Opcodes.IFLE) {
                int v = ints.remove(ints.size() - 1);
                jump = compare(op - Opcodes.IFEQ, Integer.compare(v, 0));
            } else if (op >= Opcodes.IF_ICMPEQ && op <= Opcodes.IF_ICMPLE) {
                int b = ints.remove(ints.size() - 1);
                jump = compare(op - Opcodes.IF_ICMPEQ, Integer.compare(ints.remove(ints.size() - 1), b));
            } else if (op == Opcodes.INVOKEVIRTUAL && ((MethodInsnNode) i).owner.equals(Type.getInternalName(Dimensions.class))
                    && ((MethodInsnNode) i).desc.equals("(I)V") && !ints.isEmpty()) {
                try {
                    Dimensions.class.getMethod(((MethodInsnNode) i).name, int.class).invoke(dimensions, ints.remove(ints.size() - 1));
                } catch (ReflectiveOperationException e) {
                    // not a setter of one dimension: left as it is
                }
            }
            i = jump || op == Opcodes.GOTO ? ((JumpInsnNode) i).label : i;
        }
        return new ArrayList<>(dimensions.getDimensions());
    }

    /** Whether a comparison (EQ, NE, LT, GE, GT, LE in the order of their opcodes) holds for that sign. */
    private static boolean compare(int kind, int sign) {
        return new boolean[] {sign == 0, sign != 0, sign < 0, sign >= 0, sign > 0, sign <= 0}[kind];
    }

    private static Integer constant(AbstractInsnNode i) {
        if (i instanceof InsnNode && i.getOpcode() >= Opcodes.ICONST_0 && i.getOpcode() <= Opcodes.ICONST_5) {
            return i.getOpcode() - Opcodes.ICONST_0;
        }
        return i instanceof IntInsnNode && i.getOpcode() == Opcodes.BIPUSH ? ((IntInsnNode) i).operand : null;
    }

    private static AbstractInsnNode next(AbstractInsnNode i) {
        AbstractInsnNode n = i.getNext();
        while (n != null && n.getOpcode() < 0) {
            n = n.getNext();
        }
        return n;
    }

    private static AbstractInsnNode previous(AbstractInsnNode i) {
        AbstractInsnNode p = i.getPrevious();
        while (p != null && p.getOpcode() < 0) {
            p = p.getPrevious();
        }
        return p;
    }
}
