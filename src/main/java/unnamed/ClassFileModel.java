/*
 * Parses a JVM class file into arrays of constant pool entries, fields, methods and attributes,
 * lets callers query and edit them, and writes the same structure back out in the order it was
 * read. The read method fills constantPool, a 65536-slot array indexed from 1, and
 * constantPoolMap, which maps each entry back to its index. Lookups cast slots of that array,
 * addConstant deduplicates through the map and appends at constantPoolCount, and write uses
 * constantPoolCount as the end of the pool. Method code, max stack and locals, and exception
 * tables are reached by scanning a method's attributes for a CodeAttribute. The text from
 * dumpConstantPool is read back by loadConstantPool, which consumes its lines in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All state is built by read; nothing is set up by the constructor, so the array-based members
 * fail until read has run.
 */
public final class ClassFileModel
{
    /**
     * Read and written back as a raw int and never checked.
     */
    private int magic;
    private int minorVersion;
    private int majorVersion;
    /**
     * Counted as in the class file, one above the highest used slot; read and write loop from 1
     * below it, and addConstant uses it as the next free slot and raises it.
     */
    private int constantPoolCount;
    /**
     * Slot 0 is never filled. A long or double entry fills two neighbouring slots with the same
     * object.
     */
    private ConstantPool[] constantPool;
    /**
     * Maps an entry to its slot number as an Integer; addConstant finds duplicates here, so it
     * only works if entries equal to each other also compare equal as Hashtable keys.
     */
    private Hashtable constantPoolMap;
    private int accessFlags;
    private int thisClass;
    private int superClass;
    /**
     * Kept apart from interfaces.length and written as the count before the interface indices.
     */
    private int interfacesCount;
    private int[] interfaces;
    /**
     * Can be smaller than fields.length after removeField, which leaves a null slot behind; only
     * the first fieldsCount slots are live.
     */
    private int fieldsCount;
    private FieldInfo[] fields;
    /**
     * Like fieldsCount, it marks the live prefix of methods, which removeMethod and addMethod keep
     * in step with the array.
     */
    private int methodsCount;
    private MethodInfo[] methods;
    private int attributesCount;
    private Attribute[] attributes;

    /**
     * Leaves every array null; read must be called before the other methods, which index them.
     */
    public ClassFileModel()
    {
    }

    /**
     * Reads the class file sections in their fixed on-disk order: header, constant pool, class
     * flags and indices, interfaces, fields, methods, then class attributes. Each section's count
     * comes from the stream before its entries.
     */
    public final void read(DataInputStream dis)
        throws IOException
    {
        magic = dis.readInt();
        minorVersion = dis.readUnsignedShort();
        majorVersion = dis.readUnsignedShort();
        constantPoolCount = dis.readUnsignedShort();
        // 65536 is the most slots a two-byte pool index can name, so addConstant can append into
        // this array without growing it.
        constantPool = new ConstantPool[65536];
        constantPoolMap = new Hashtable();
        // Pool indices start at 1, so a count of 10 reads entries into slots 1 to 9.
        for(int i = 1; i < constantPoolCount; i++)
        {
            int tag;
            ConstantPool entry;
            // The one-byte tag picks the entry class, and that class's constructor consumes the
            // rest of the entry from the stream.
            switch(tag = dis.readUnsignedByte())
            {
            case 1:
                entry = new Utf8Info(dis);
                break;

            case 3:
                entry = new IntegerInfo(dis);
                break;

            case 4:
                entry = new FloatInfo(dis);
                break;

            case 5:
                entry = new LongInfo(dis);
                break;

            case 6:
                entry = new DoubleInfo(dis);
                break;

            case 7:
                entry = new ClassInfo(dis);
                break;

            case 8:
                entry = new StringInfo(dis);
                break;

            case 9:
                entry = new FieldRefInfo(dis);
                break;

            case 10:
                entry = new MethodRefInfo(dis);
                break;

            case 11:
                entry = new InterfaceMethodRefInfo(dis);
                break;

            case 12:
                entry = new NameAndTypeInfo(dis);
                break;

            case 15: // method handle: a reference kind, then an index
                entry = new IndexInfo(tag, dis.readUnsignedByte(), dis.readUnsignedShort(), true);
                break;

            case 16: // method type
            case 18: // invoke dynamic
                // Method type and invoke dynamic are both read by the same constructor; the last
                // argument is true only for tag 18.
                entry = new IndexInfo(tag, dis, tag == 18);
                break;

            // An unknown tag leaves entry null; the put below then throws NullPointerException,
            // since Hashtable does not accept null keys.
            default:
                entry = null;
                break;
            }
            constantPool[i] = entry;
            // If two slots hold equal entries, the later index replaces the earlier one in the
            // map.
            constantPoolMap.put(entry, new Integer(i));
            // long and double entries take up two slots
            if((constantPool[i] instanceof DoubleInfo) || (constantPool[i] instanceof LongInfo))
            {
                // For example a long in slot 5 is also stored in slot 6, and the next entry is
                // read into slot 7.
                i++;
                constantPool[i] = constantPool[i - 1];
            }
        }

        accessFlags = dis.readUnsignedShort();
        thisClass = dis.readUnsignedShort();
        superClass = dis.readUnsignedShort();
        readInterfaces(dis);
        // Fields, methods and attributes receive the pool so that their constructors can look up
        // entries while reading.
        readFields(dis, constantPool);
        readMethods(dis, constantPool);
        readAttributes(dis, constantPool);
    }

    /**
     * Writes the sections in the same order read consumed them, taking each count from the count
     * fields rather than from array lengths.
     */
    public final void write(DataOutputStream dos)
        throws IOException
    {
        dos.writeInt(magic);
        dos.writeShort(minorVersion);
        dos.writeShort(majorVersion);
        dos.writeShort(constantPoolCount);
        // Each slot below constantPoolCount must hold an entry; a null slot here throws
        // NullPointerException.
        for(int i = 1; i < constantPoolCount; i++)
        {
            constantPool[i].write(dos);
            // Skipping the second slot of a long or double writes that entry once, matching the
            // two-slot layout read expects.
            if((constantPool[i] instanceof DoubleInfo) || (constantPool[i] instanceof LongInfo))
                i++;
        }

        dos.writeShort(accessFlags);
        dos.writeShort(thisClass);
        dos.writeShort(superClass);
        dos.writeShort(interfacesCount);
        for(int i = 0; i < interfacesCount; i++)
            dos.writeShort(interfaces[i]);

        dos.writeShort(fieldsCount);
        for(int i = 0; i < fieldsCount; i++)
            fields[i].write(dos);

        // Method headers are written here field by field, followed by each attribute's own write;
        // the exception table held in MethodInfo reaches the output only through its attributes.
        dos.writeShort(methodsCount);
        for(int i = 0; i < methodsCount; i++)
        {
            MethodInfo methodInfo = methods[i];
            dos.writeShort(methodInfo.accessFlags);
            dos.writeShort(methodInfo.nameIndex);
            dos.writeShort(methodInfo.descriptorIndex);
            dos.writeShort(methodInfo.attributesCount);
            for(int j = 0; j < methodInfo.attributesCount; j++)
                methodInfo.attributes[j].write(dos);

        }

        dos.writeShort(attributesCount);
        for(int i = 0; i < attributesCount; i++)
            attributes[i].write(dos);

    }

    /**
     * Each name is the Utf8 entry at the method's nameIndex; a non-Utf8 entry there throws
     * ClassCastException.
     */
    public final String[] getMethodNames()
    {
        String names[] = new String[methodsCount];
        for(int i = 0; i < methodsCount; i++)
        {
            MethodInfo methodInfo = methods[i];
            int j = methodInfo.nameIndex;
            names[i] = ((Utf8Info)constantPool[j]).getString();
        }

        return names;
    }

    /**
     * Returns the code of the first CodeAttribute in the method's attribute list, or null when the
     * method has none.
     */
    public final int[] getMethodCode(int methodIndex)
    {
        MethodInfo methodInfo = methods[methodIndex];
        for(int j = 0; j < methodInfo.attributesCount; j++)
            if(methodInfo.attributes[j] instanceof CodeAttribute)
                return ((CodeAttribute)methodInfo.attributes[j]).getCode();

        return null;
    }

    /**
     * Hands the new code and its length to the MethodInfo along with this model.
     */
    public final void setMethodCode(int methodIndex, int code[], int length)
    {
        methods[methodIndex].setCode(code, length, this);
    }

    public final ExceptionEntry[] getExceptionTable(int methodIndex)
    {
        return methods[methodIndex].getExceptionTable();
    }

    /**
     * The table is replaced by a copy one longer: with 2 entries the new array has length 3 and
     * the added entry goes in slot 2. The method's table must not be null here, since its length
     * is read.
     */
    public final void addExceptionEntry(int methodIndex, ExceptionEntry entry)
    {
        MethodInfo methodInfo = methods[methodIndex];
        ExceptionEntry oldTable[] = methodInfo.getExceptionTable();
        int j = oldTable.length;
        methodInfo.exceptionTable = new ExceptionEntry[j + 1];
        System.arraycopy(oldTable, 0, methodInfo.exceptionTable, 0, j);
        methodInfo.exceptionTable[j] = entry;
        ExceptionEntry newTable[] = methodInfo.exceptionTable;
        // The new table is also passed to the first CodeAttribute only, and the loop stops there.
        for(int k = 0; k < methodInfo.attributesCount; k++)
            if(methodInfo.attributes[k] instanceof CodeAttribute)
            {
                ((CodeAttribute)methodInfo.attributes[k]).setExceptionTable(newTable, newTable.length, this);
                break;
            }

    }

    public final void removeExceptionEntry(int methodIndex, int entryIndex)
    {
        MethodInfo methodInfo = methods[methodIndex];
        ExceptionEntry table[];
        int k;
        // Removing the only entry clears the table with a null array and length 0. Otherwise later
        // entries shift left in place: removing index 1 of 3 moves entry 2 to 1 and nulls slot 2.
        // entryIndex must be in [0, length).
        if((k = (table = methodInfo.getExceptionTable()).length) == 1 && entryIndex == 0)
        {
            methodInfo.setExceptionTable(null, 0, this);
        } else
        {
            System.arraycopy(table, entryIndex + 1, table, entryIndex, k - entryIndex - 1);
            k--;
            table[k] = null;
            // The array keeps its old length; k tells MethodInfo how many leading entries are
            // live.
            methodInfo.setExceptionTable(table, k, this);
        }
    }

    /**
     * Follows thisClass to a class entry (tag 7) and then to its Utf8 name (tag 1), throwing Error
     * if either tag differs. Slashes become dots, so "java/lang/String" is returned as
     * "java.lang.String".
     */
    public final String getClassName()
    {
        if(constantPool[thisClass].getTag() != 7)
            throw new Error("thisClass points to non-class constant pool entry");
        int i = ((ClassInfo)constantPool[thisClass]).getNameIndex();
        if(constantPool[i].getTag() != 1)
            throw new Error("thisClass constant pool entry points to non-utf8 constant pool entry");
        return ((Utf8Info)constantPool[i]).getString().replace('/', '.');
    }

    /**
     * Lists only Utf8, integer, float, long and double entries, one per line, scanning the whole
     * 65536-slot array and skipping nulls. A long or double is listed twice because both its slots
     * hold it, and loadConstantPool consumes both lines.
     */
    public final String dumpConstantPool()
    {
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 1; i < constantPool.length; i++)
            if(constantPool[i] != null)
            {
                String s;
                switch(constantPool[i].getTag())
                {
                case 1:
                    s = ((Utf8Info)constantPool[i]).toString();
                    break;

                case 3:
                    // Only integers get their label added here; the other types take their line
                    // text from their own toString.
                    stringBuffer.append("Integer_Info: ");
                    int j;
                    // Magnitudes below 10240 print in decimal, others in hex: 5000 gives "5000",
                    // 70000 gives "0x11170", and -20000 gives "0xffffb1e0".
                    if(Math.abs((j = ((IntegerInfo)constantPool[i]).getValue())) < 10240)
                        s = String.valueOf(j);
                    else
                        s = "0x" + Integer.toHexString(j);
                    break;

                case 4:
                    s = ((FloatInfo)constantPool[i]).toString();
                    break;

                case 5:
                    s = ((LongInfo)constantPool[i]).toString();
                    break;

                case 6:
                    s = ((DoubleInfo)constantPool[i]).toString();
                    break;

                default:
                    continue;
                }
                stringBuffer.append(s).append('\n');
            }

        return stringBuffer.toString();
    }

    /**
     * Replaces each Utf8, integer, float, long and double slot with a new entry parsed from the
     * next line of the vector. It walks the slots in the order dumpConstantPool printed them, so
     * the line counter j stays matched to the slot. Each line loses a fixed-length label before
     * parsing; for integers the 13 characters removed are "Integer_Info:" and trim drops the
     * space.
     */
    public final void loadConstantPool(Vector vector)
    {
        int j = 0;
        for(int i = 1; i < constantPool.length; i++)
            if(constantPool[i] != null)
            {
                switch(constantPool[i].getTag())
                {
                default:
                    break;

                case 1:
                    String s = vector.elementAt(j++).toString();
                    s = s.substring(11);
                    // Each "^n" is turned back into a newline, the reverse of the escape in
                    // getConstantValueString.
                    constantPool[i] = new Utf8Info(MemberSpec.replace(s, "^n", "\n"));
                    break;

                case 3:
                    String value = vector.elementAt(j++).toString();
                    value = value.substring(13).trim();
                    int parsed;
                    // Hex text is split so each parseInt fits in a positive int: "ffffb1e0" gives
                    // high part "ff" and low part "ffb1e0", and 255 << 24 | 0xffb1e0 is
                    // 0xffffb1e0, which is -20000.
                    if(value.startsWith("0x"))
                    {
                        parsed = 0;
                        value = value.substring(2);
                        try
                        {
                            if(value.length() > 6)
                            {
                                parsed = Integer.parseInt(value.substring(0, value.length() - 6), 16);
                                value = value.substring(value.length() - 6);
                            }
                            parsed = parsed << 24 | Integer.parseInt(value, 16);
                        }
                        catch(Exception exception)
                        {
                            long l;
                            if((l = Long.parseLong(value, 16)) > 0xffffffL)
                                l = 0xffffffL - l;
                            parsed = (int)l;
                        }
                    } else
                    {
                        // Decimal text, as printed for small magnitudes, parses directly.
                        parsed = Integer.parseInt(value);
                    }
                    constantPool[i] = new IntegerInfo(parsed);
                    break;

                case 4:
                    String floatText = vector.elementAt(j++).toString();
                    float f = Float.parseFloat(floatText.substring(12).trim());
                    constantPool[i] = new FloatInfo(f);
                    break;

                case 5:
                    String longText = vector.elementAt(j++).toString();
                    long l = Long.parseLong(longText.substring(11).trim());
                    constantPool[i] = new LongInfo(l);
                    break;

                case 6:
                    String doubleText = vector.elementAt(j++).toString();
                    double d = Double.parseDouble(doubleText.substring(13).trim());
                    constantPool[i] = new DoubleInfo(d);
                    break;
                }
            }

        // The map is built anew, as read builds it, so addConstant finds entries as they now read.
        constantPoolMap.clear();
        for(int i = 1; i < constantPoolCount; i++)
        {
            constantPoolMap.put(constantPool[i], new Integer(i));
            if((constantPool[i] instanceof DoubleInfo) || (constantPool[i] instanceof LongInfo))
                i++;
        }
    }

    /**
     * Turns a field, method or type reference, a String, a boxed number or a ready entry into a
     * pool entry, first adding any Utf8, class and name-and-type entries it points to through
     * recursive calls. It returns the slot of an equal existing entry if the map has one,
     * otherwise the newly used slot. Adding a field named "count" of type "I" owned by "a.B" adds
     * up to five entries before the field reference itself: Utf8 "count", Utf8 "I", the
     * name-and-type pair, Utf8 "a/B" and its class entry.
     */
    public final int addConstant(Object obj)
    {
        ConstantPool entry;
        if(obj instanceof FieldRef)
        {
            FieldRef fieldRef = (FieldRef)obj;
            String descriptor = typeToString(fieldRef.type);
            int nameIndex = addConstant(new Utf8Info(fieldRef.name));
            int descriptorIndex = addConstant(new Utf8Info(descriptor));
            int nameAndTypeIndex = addConstant(new NameAndTypeInfo(nameIndex, descriptorIndex));
            int ownerIndex = addConstant(fieldRef.owner);
            entry = new FieldRefInfo(ownerIndex, nameAndTypeIndex);
        } else
        if(obj instanceof MethodRef)
        {
            MethodRef methodRef = (MethodRef)obj;
            TypeRef argumentTypes[] = methodRef.argumentTypes;
            StringBuffer stringbuffer = new StringBuffer("(");
            if(argumentTypes != null)
            {
                for(int i = 0; i < argumentTypes.length; i++)
                    stringbuffer.append(typeToString(argumentTypes[i]));

            }
            stringbuffer.append(")");
            stringbuffer.append(typeToString(methodRef.returnType));
            String descriptor = stringbuffer.toString();
            int nameIndex = addConstant(new Utf8Info(methodRef.name));
            int descriptorIndex = addConstant(new Utf8Info(descriptor));
            int nameAndTypeIndex = addConstant(new NameAndTypeInfo(nameIndex, descriptorIndex));
            TypeRef owner = methodRef.owner;
            int ownerIndex = addConstant(owner);
            // An interface owner selects the interface method reference entry; any other owner
            // gets the plain method reference.
            if(owner.isInterface)
                entry = new InterfaceMethodRefInfo(ownerIndex, nameAndTypeIndex);
            else
                entry = new MethodRefInfo(ownerIndex, nameAndTypeIndex);
        } else
        if(obj instanceof TypeRef)
        {
            TypeRef typeRef = (TypeRef)obj;
            // Class entries hold the slash form of the name, so "a.B" is stored as "a/B".
            String s = typeRef.className.replace('.', '/');
            int nameIndex = addConstant(new Utf8Info(s));
            entry = new ClassInfo(nameIndex);
        } else
        if(obj instanceof String)
        {
            // A String becomes a string entry pointing at a Utf8 entry with the same text.
            int utf8Index = addConstant(new Utf8Info((String)obj));
            entry = new StringInfo(utf8Index);
        } else
        if(obj instanceof Integer)
            entry = new IntegerInfo(((Integer)obj).intValue());
        else
        if(obj instanceof Float)
            entry = new FloatInfo(((Float)obj).floatValue());
        else
        if(obj instanceof Long)
            entry = new LongInfo(((Long)obj).longValue());
        else
        if(obj instanceof Double)
            entry = new DoubleInfo(((Double)obj).doubleValue());
        else
        if(obj instanceof ConstantPool)
            entry = (ConstantPool)obj;
        else
            throw new IllegalArgumentException("Invalid Class To Add To Constant Pool");
        int j;
        // An index of 0 or a missing key both fall through to appending a new entry.
        if((j = constantPoolMap.get(entry) != null ? ((Integer)constantPoolMap.get(entry)).intValue() : -1) > 0)
            return j;
        // A long or double takes two slots and the first is returned: with constantPoolCount at 20
        // the entry fills 20 and 21, the count becomes 22 and 20 is returned.
        if((entry instanceof DoubleInfo) || (entry instanceof LongInfo))
        {
            constantPool[constantPoolCount] = entry;
            constantPoolMap.put(entry, new Integer(constantPoolCount));
            constantPool[constantPoolCount + 1] = entry;
            constantPoolCount += 2;
            return constantPoolCount - 2;
        } else
        {
            constantPool[constantPoolCount] = entry;
            constantPoolMap.put(entry, new Integer(constantPoolCount));
            constantPoolCount++;
            return constantPoolCount - 1;
        }
    }

    /**
     * Reads max stack from the first CodeAttribute; 0 when the method has none.
     */
    public final int getMaxStack(int methodIndex)
    {
        MethodInfo methodInfo = methods[methodIndex];
        for(int j = 0; j < methodInfo.attributesCount; j++)
            if(methodInfo.attributes[j] instanceof CodeAttribute)
            {
                CodeAttribute codeAttribute = (CodeAttribute)methodInfo.attributes[j];
                return codeAttribute.maxStack;
            }

        return 0;
    }

    /**
     * The indices are stored unchecked; getMethodName and getMethodDescriptor later cast the slots
     * they name to Utf8 entries.
     */
    public final void setMethodInfo(int methodIndex, int accessFlags, int nameIndex, int descriptorIndex)
    {
        MethodInfo methodInfo = methods[methodIndex];
        methodInfo.accessFlags = accessFlags;
        methodInfo.nameIndex = nameIndex;
        methodInfo.descriptorIndex = descriptorIndex;
    }

    public final void setFieldInfo(int fieldIndex, int accessFlags, int nameIndex, int descriptorIndex)
    {
        FieldInfo fieldInfo = fields[fieldIndex];
        fieldInfo.accessFlags = accessFlags;
        fieldInfo.nameIndex = nameIndex;
        fieldInfo.descriptorIndex = descriptorIndex;
    }

    /**
     * Unlike getMaxStack, this writes the value into every CodeAttribute in the method's list, not
     * just the first.
     */
    public final void setMaxStack(int methodIndex, int maxStack)
    {
        MethodInfo methodInfo = methods[methodIndex];
        for(int k = 0; k < methodInfo.attributesCount; k++)
            if(methodInfo.attributes[k] instanceof CodeAttribute)
                ((CodeAttribute)methodInfo.attributes[k]).maxStack = maxStack;

    }

    public final void setMaxLocals(int methodIndex, int maxLocals)
    {
        MethodInfo methodInfo = methods[methodIndex];
        for(int k = 0; k < methodInfo.attributesCount; k++)
            if(methodInfo.attributes[k] instanceof CodeAttribute)
                ((CodeAttribute)methodInfo.attributes[k]).maxLocals = maxLocals;

    }

    public final int getMaxLocals(int methodIndex)
    {
        MethodInfo methodInfo = methods[methodIndex];
        for(int j = 0; j < methodInfo.attributesCount; j++)
            if(methodInfo.attributes[j] instanceof CodeAttribute)
            {
                CodeAttribute codeAttribute = (CodeAttribute)methodInfo.attributes[j];
                return codeAttribute.maxLocals;
            }

        return 0;
    }

    /**
     * Follows a field reference to its name-and-type entry and then to the Utf8 descriptor; each
     * cast throws if a slot holds another type.
     */
    protected final String getFieldRefDescriptor(int i)
    {
        FieldRefInfo fieldRefInfo = (FieldRefInfo)constantPool[i];
        int j = fieldRefInfo.getNameAndTypeIndex();
        int k = ((NameAndTypeInfo)constantPool[j]).getDescriptorIndex();
        return ((Utf8Info)constantPool[k]).getString();
    }

    /**
     * Only the first character is looked at, so "J" gives 2, "Ljava/lang/Object;" gives 1 and "V"
     * gives 0.
     */
    protected final int getSlotSizeOf(String s)
    {
        return getSlotSize(s.charAt(0));
    }

    /**
     * Long and double take two slots, void none, and every other type letter, including references
     * and arrays, one; any other character throws IllegalStateException.
     */
    private static int getSlotSize(char c)
    {
        switch(c)
        {
        case 'Z':
        case 'B':
        case 'C':
        case 'S':
        case 'I':
        case 'F':
        case 'L':
        case '[':
            return 1;

        case 'J':
        case 'D':
            return 2;

        case 'V':
            return 0;
        }
        throw new IllegalStateException();
    }

    /**
     * Throws ClassCastException if the slot holds anything other than a Utf8 entry.
     */
    protected final String getUtf8(int i)
    {
        return ((Utf8Info)constantPool[i]).getString();
    }

    public final String getFieldDescriptor(int fieldNo)
    {
        FieldInfo fieldInfo = fields[fieldNo];
        return getUtf8(fieldInfo.descriptorIndex);
    }

    public final String getFieldName(int i)
    {
        FieldInfo fieldInfo = fields[i];
        return getUtf8(fieldInfo.nameIndex);
    }

    public final String getMethodName(int methodNo)
    {
        MethodInfo methodInfo = methods[methodNo];
        return getUtf8(methodInfo.nameIndex);
    }

    /**
     * Maps the JVM field flags public, private, protected, static, final, volatile and transient
     * (bits 0x1, 0x2, 0x4, 0x8, 0x10, 0x40, 0x80) to slots 0 to 6; other bits are ignored. Flags
     * 0x19 set slots 0, 3 and 4.
     */
    public final boolean[] getFieldAccessFlags(int fieldNo)
    {
        FieldInfo fieldInfo = fields[fieldNo];
        boolean flags[] = new boolean[7];
        for(int i = 0; i < 7; i++)
            flags[i] = false;

        if((fieldInfo.accessFlags & 1) > 0)
            flags[0] = true;
        if((fieldInfo.accessFlags & 2) > 0)
            flags[1] = true;
        if((fieldInfo.accessFlags & 4) > 0)
            flags[2] = true;
        if((fieldInfo.accessFlags & 8) > 0)
            flags[3] = true;
        if((fieldInfo.accessFlags & 0x10) > 0)
            flags[4] = true;
        if((fieldInfo.accessFlags & 0x40) > 0)
            flags[5] = true;
        if((fieldInfo.accessFlags & 0x80) > 0)
            flags[6] = true;
        return flags;
    }

    /**
     * The array grows only when full, and by one slot; a slot freed by removeField is reused
     * first. After read the array is exactly full, so the first add copies it.
     */
    public final void addField(FieldInfo fieldInfo)
    {
        FieldInfo oldFields[];
        int i = fieldsCount;
        if((oldFields = fields).length <= i)
        {
            fields = new FieldInfo[i + 1];
            System.arraycopy(oldFields, 0, fields, 0, i);
        }
        fields[fieldsCount++] = fieldInfo;
    }

    /**
     * Grows the same way as addField: by one slot when full, reusing a slot freed by removeMethod.
     */
    public final void addMethod(MethodInfo methodInfo)
    {
        MethodInfo oldMethods[];
        int i = methodsCount;
        if((oldMethods = methods).length <= i)
        {
            methods = new MethodInfo[i + 1];
            System.arraycopy(oldMethods, 0, methods, 0, i);
        }
        methods[methodsCount++] = methodInfo;
    }

    /**
     * Shifts later methods left and nulls the freed last slot; methodIndex must be below
     * methodsCount.
     */
    public final void removeMethod(int methodIndex)
    {
        System.arraycopy(methods, methodIndex + 1, methods, methodIndex, methodsCount - methodIndex - 1);
        methods[--methodsCount] = null;
    }

    /**
     * With four fields, removing index 1 moves fields 2 and 3 down, nulls slot 3 and leaves
     * fieldsCount at 3; fieldNo must be below fieldsCount.
     */
    public final void removeField(int fieldNo)
    {
        System.arraycopy(fields, fieldNo + 1, fields, fieldNo, fieldsCount - fieldNo - 1);
        fields[--fieldsCount] = null;
    }

    public final String[] getFieldNames()
    {
        String names[] = new String[fieldsCount];
        for(int i = 0; i < fieldsCount; i++)
        {
            FieldInfo fieldInfo = fields[i];
            names[i] = getUtf8(fieldInfo.nameIndex);
        }

        return names;
    }

    public final String getMethodDescriptor(int methodNo)
    {
        MethodInfo methodInfo = methods[methodNo];
        return getUtf8(methodInfo.descriptorIndex);
    }

    /**
     * Maps bits 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x100 and 0x400 (public, private, protected,
     * static, final, synchronized, native, abstract) to slots 0 to 7; flags 0x401 set slots 0 and
     * 7.
     */
    public final boolean[] getMethodAccessFlags(int methodNo)
    {
        MethodInfo methodInfo = methods[methodNo];
        boolean flags[] = new boolean[8];
        for(int i = 0; i < 8; i++)
            flags[i] = false;

        if((methodInfo.accessFlags & 1) > 0)
            flags[0] = true;
        if((methodInfo.accessFlags & 2) > 0)
            flags[1] = true;
        if((methodInfo.accessFlags & 4) > 0)
            flags[2] = true;
        if((methodInfo.accessFlags & 8) > 0)
            flags[3] = true;
        if((methodInfo.accessFlags & 0x10) > 0)
            flags[4] = true;
        if((methodInfo.accessFlags & 0x20) > 0)
            flags[5] = true;
        if((methodInfo.accessFlags & 0x100) > 0)
            flags[6] = true;
        if((methodInfo.accessFlags & 0x400) > 0)
            flags[7] = true;
        return flags;
    }

    /**
     * Unlike getClassName(), this checks no tags and returns the name in slash form.
     */
    public final String getClassName(int classNo)
    {
        ClassInfo classInfo = (ClassInfo)constantPool[classNo];
        int i = classInfo.getNameIndex();
        return getUtf8(i);
    }

    protected final String getMethodRefDescriptor(int i)
    {
        MethodRefInfo methodRefInfo = (MethodRefInfo)constantPool[i];
        int j = methodRefInfo.getNameAndTypeIndex();
        int k = ((NameAndTypeInfo)constantPool[j]).getDescriptorIndex();
        return ((Utf8Info)constantPool[k]).getString();
    }

    /**
     * Joins owner, name and descriptor as "owner/name" directly followed by the descriptor, for
     * example "java/lang/Object/toString()Ljava/lang/String;".
     */
    public final String getMethodRefString(int i)
    {
        MethodRefInfo methodRefInfo = (MethodRefInfo)constantPool[i];
        int j = methodRefInfo.getNameAndTypeIndex();
        int k = methodRefInfo.getClassIndex();
        int l = ((ClassInfo)constantPool[k]).getNameIndex();
        ConstantPool classNameEntry = constantPool[l];
        NameAndTypeInfo nameAndTypeInfo = (NameAndTypeInfo)constantPool[j];
        int nameIndex = nameAndTypeInfo.getNameIndex();
        int descriptorIndex = nameAndTypeInfo.getDescriptorIndex();
        ConstantPool nameEntry = constantPool[nameIndex];
        ConstantPool descriptorEntry = constantPool[descriptorIndex];
        return ((Utf8Info)classNameEntry).getString() + "/" + ((Utf8Info)nameEntry).getString() + ((Utf8Info)descriptorEntry).getString();
    }

    /**
     * Same lookup as getMethodRefString but with a space before the descriptor, for example
     * "a/B/count I".
     */
    public final String getFieldRefString(int i)
    {
        FieldRefInfo fieldRefInfo = (FieldRefInfo)constantPool[i];
        int j = fieldRefInfo.getNameAndTypeIndex();
        int k = fieldRefInfo.getClassIndex();
        int l = ((ClassInfo)constantPool[k]).getNameIndex();
        ConstantPool classNameEntry = constantPool[l];
        NameAndTypeInfo nameAndTypeInfo = (NameAndTypeInfo)constantPool[j];
        int nameIndex = nameAndTypeInfo.getNameIndex();
        int descriptorIndex = nameAndTypeInfo.getDescriptorIndex();
        ConstantPool nameEntry = constantPool[nameIndex];
        ConstantPool descriptorEntry = constantPool[descriptorIndex];
        return ((Utf8Info)classNameEntry).getString() + "/" + ((Utf8Info)nameEntry).getString() + " " + ((Utf8Info)descriptorEntry).getString();
    }

    /**
     * Tries string, integer, float, long and double in turn, moving to the next type when a cast
     * throws ClassCastException. Any other entry type lets the last cast's exception reach the
     * caller.
     */
    public final String getConstantValueString(int i)
    {
        ConstantPool entry = constantPool[i];
        try
        {
            i = ((StringInfo)entry).getStringIndex();
            entry = constantPool[i];
            // Strings are quoted with newlines written as "^n", so "a", newline, "b" becomes
            // "a^nb" in quotes.
            return '"' + MemberSpec.replace(((Utf8Info)entry).getString(), "\n", "^n") + '"';
        }
        catch(ClassCastException notString)
        {
            try
            {
                return String.valueOf(((IntegerInfo)entry).getValue());
            }
            catch(ClassCastException notInteger)
            {
                try
                {
                    return String.valueOf(((FloatInfo)entry).getValue());
                }
                catch(ClassCastException notFloat)
                {
                    try
                    {
                        return String.valueOf(((LongInfo)entry).getValue());
                    }
                    catch(ClassCastException notLong)
                    {
                        return String.valueOf(((DoubleInfo)entry).getValue());
                    }
                }
            }
        }
    }

    /**
     * Returns the argument slots minus the return slots: "(IJ)D" gives 3 - 2 = 1, and
     * "(Ljava/lang/String;)V" gives 1 - 0 = 1. A descriptor with no ")" throws
     * IllegalStateException.
     */
    protected final int getStackDelta(String s)
    {
        int i = getArgumentSlots(s);
        for(int j = 0; j < s.length(); j++)
        {
            char c;
            if((c = s.charAt(j)) == ')')
                return i - getSlotSize(s.charAt(j + 1));
        }

        throw new IllegalStateException("Invalid method descriptor");
    }

    /**
     * Counts parameter slots up to ")": "(I[JLjava/lang/Object;D)V" gives 1 + 1 + 1 + 2 = 5. Class
     * names are skipped to their ";", so letters inside them are never counted as types.
     */
    static int getArgumentSlots(String s)
    {
        int i = 0;
        for(int j = 0; j < s.length(); j++)
        {
            char c;
            switch(c = s.charAt(j))
            {
            case '(':
            default:
                break;

            case ')':
                return i;

            case 'D':
            case 'J':
                i += 2;
                break;

            case 'B':
            case 'C':
            case 'S':
            case 'I':
            case 'F':
            case 'Z':
                i++;
                break;

            case 'L':
                do
                    j++;
                while(s.charAt(j) != ';');
                i++;
                break;

            // Any array is one reference slot whatever its element type, so "[[J" counts 1; only
            // an element of class type needs the skip to ";".
            case '[':
                char elementChar;
                while((elementChar = s.charAt(++j)) == '[');
                if(elementChar != 'L')
                {
                    i++;
                    break;
                }
                do
                    j++;
                while(s.charAt(j) != ';');
                i++;
                break;
            }
        }

        throw new IllegalStateException("Invalid method descriptor");
    }

    /**
     * Array names are already descriptors and only have dots swapped, so "[Ljava.lang.String;"
     * becomes "[Ljava/lang/String;"; primitive and void letters return unchanged, and
     * "java.lang.Object" becomes "Ljava/lang/Object;".
     */
    private static String typeToString(TypeRef typeRef)
    {
        String name;
        if(typeRef.className.indexOf('[') >= 0)
            return typeRef.className.replace('.', '/');
        if((name = typeRef.className).equals("B"))
            return "B";
        if(name.equals("C"))
            return "C";
        if(name.equals("D"))
            return "D";
        if(name.equals("F"))
            return "F";
        if(name.equals("I"))
            return "I";
        if(name.equals("J"))
            return "J";
        if(name.equals("S"))
            return "S";
        if(name.equals("Z"))
            return "Z";
        if(name.equals("V"))
            return "V";
        // A plain class name, in slash or dot form, is wrapped as a descriptor; "", the one
        // parameter that "()" splits into, stays empty.
        if(name.length() > 0 && !name.endsWith(";"))
            return "L" + name.replace('.', '/') + ";";
        else
            return name.replace('.', '/');
    }

    private void readInterfaces(DataInputStream dis) throws IOException
    {
        interfacesCount = dis.readUnsignedShort();
        // Each value is a pool index; the array is sized exactly to the count just read.
        interfaces = new int[interfacesCount];
        for(int i = 0; i < interfacesCount; i++)
            interfaces[i] = dis.readUnsignedShort();

    }

    private void readFields(DataInputStream dis, ConstantPool constantPool[])
        throws IOException
    {
        fieldsCount = dis.readUnsignedShort();
        // Sized exactly to the count, so the first addField after read must copy the array.
        fields = new FieldInfo[fieldsCount];
        for(int i = 0; i < fieldsCount; i++)
            fields[i] = new FieldInfo(dis, constantPool);

    }

    private void readMethods(DataInputStream dis, ConstantPool constantPool[])
        throws IOException
    {
        methodsCount = dis.readUnsignedShort();
        // Sized exactly to the count, like fields, so addMethod grows the array on its first call.
        methods = new MethodInfo[methodsCount];
        for(int i = 0; i < methodsCount; i++)
            methods[i] = new MethodInfo(dis, constantPool);

    }

    private void readAttributes(DataInputStream dis, ConstantPool constantPool[])
        throws IOException
    {
        // Class-level attributes follow the methods; Attribute.read picks how each one is parsed
        // and receives the pool for lookups.
        attributesCount = dis.readUnsignedShort();
        attributes = new Attribute[attributesCount];
        for(int i = 0; i < attributesCount; i++)
            attributes[i] = Attribute.read(dis, constantPool);
    }
}
