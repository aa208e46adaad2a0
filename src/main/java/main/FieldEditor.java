/*
 * Builds a form with seven access-flag choices and name and descriptor text fields for one field
 * of owner.classFile, filled from the field at fieldIndex or, when fieldIndex is negative, with
 * defaults. On OK it packs the checked choices into a flag word through FLAG_BITS and adds both
 * texts as Utf8 constants. It then appends a new field or overwrites the existing one, reloads the
 * field list and marks the class unsaved; both commands end on owner.fieldList.
 */
package main;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.FieldInfo;
import unnamed.Utf8Info;

/**
 * Form that edits the access flags, name and descriptor of the field at fieldIndex, or with
 * fieldIndex -1 adds a new field to the owner's class file.
 */
final class FieldEditor extends Form implements CommandListener {
  /**
   * JVM flag bits in the order of the choices, which is the order getFieldAccessFlags uses.
   */
  private static final int[] FLAG_BITS = {0x0001, 0x0002, 0x0004, 0x0008, 0x0010, 0x0040, 0x0080};
  private final Main owner;
  private final int fieldIndex;
  private final TextField nameField, descriptorField;
  private final ChoiceGroup flagsGroup;
  private final Command okCommand, cancelCommand;

  FieldEditor(Main owner, int fieldIndex) {
    super(owner.strings.get(fieldIndex < 0 ? "92" : "93"));
    this.owner = owner;
    this.fieldIndex = fieldIndex;
    cancelCommand = new Command(owner.strings.get("29"), Command.BACK, 0);
    okCommand = new Command(owner.strings.get("27"), Command.OK, 0);
    flagsGroup = new ChoiceGroup("AccessFlags", Choice.MULTIPLE,
      new String[] {
        "public", "private", "protected",
        "static", "final", "volatile", "transient" },
        null);
    if (fieldIndex >= 0) {
      // The selected states must line up with the choice order; for a new field every choice
      // starts unchecked.
      flagsGroup.setSelectedFlags(owner.classFile.getFieldAccessFlags(fieldIndex));
    }
    nameField = new TextField("Name", fieldIndex < 0 ? "myField" : owner.classFile.getFieldName(fieldIndex), 500, TextField.ANY);
    descriptorField = new TextField("Descriptor", fieldIndex < 0 ? "I" : owner.classFile.getFieldDescriptor(fieldIndex),
      500, TextField.ANY);
    append(flagsGroup);
    append(nameField);
    append(descriptorField);
    addCommand(okCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
  }

  public void commandAction(Command cmd, Displayable disp) {
    if (cmd == okCommand) {
      boolean[] flags = new boolean[FLAG_BITS.length];
      flagsGroup.getSelectedFlags(flags);
      int accessFlags = 0;
      for (int n = 0; n < flags.length; n++) {
        // Choice n maps to FLAG_BITS[n]; e.g. checking public and static gives 0x0001 | 0x0008 =
        // 0x0009.
        accessFlags |= flags[n] ? FLAG_BITS[n] : 0;
      }
      // The constants are added first because the field record stores only their pool indices.
      int name = owner.classFile.addConstant(new Utf8Info(nameField.getString()));
      int descriptor = owner.classFile.addConstant(new Utf8Info(descriptorField.getString()));
      if (fieldIndex < 0) {
        owner.classFile.addField(new FieldInfo(accessFlags, name, descriptor));
      } else {
        owner.classFile.setFieldInfo(fieldIndex, accessFlags, name, descriptor);
      }
      new FieldListLoader(owner).run();
      owner.isSaved = false;
    }
    owner.display.setCurrent(owner.fieldList);
  }
}
