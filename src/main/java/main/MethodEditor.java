/*
 * A form for editing or creating one method of the class held by Main, with eight access-flag
 * choices, a name field and a descriptor field. The first constructor fills these from an existing
 * method, and the second starts with no flags, "myMethod" and "()V". On OK, the name and
 * descriptor are added to the constant pool as Utf8 constants. Then the method at
 * owner.methodIndex is updated, or a new MethodInfo with Exceptions and Code attributes is
 * appended. In both cases the method list is refreshed and shown and the class is marked unsaved.
 * Cancel goes back to the method list without touching the class.
 */
package main;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.Attribute;
import unnamed.CodeAttribute;
import unnamed.ExceptionsAttribute;
import unnamed.MethodInfo;
import unnamed.Utf8Info;

final class MethodEditor extends Form implements CommandListener {
  private final Main owner;

  private TextField nameField, descriptorField;
  private ChoiceGroup flagsGroup;
  private Command okCommand, cancelCommand;
  /**
   * Chooses in commandAction between updating the selected method and appending a new one.
   */
  private boolean isNew;

  // edit method constructor
  MethodEditor(Main owner, boolean[] flags, String name, String descriptor) {
    // Titles and command labels are looked up by key in the owner's string table.
    super(owner.strings.get("84"));
    this.owner = owner;
    cancelCommand = new Command(this.owner.strings.get("29"),
      Command.BACK, 0);
    okCommand = new Command(this.owner.strings.get("27"), Command.OK, 0);

    isNew = false;
    flagsGroup = new ChoiceGroup("AccessFlags", Choice.MULTIPLE,
      new String[] {
        "public", "private", "protected",
        "static", "final", "synchronized",
        "native", "abstract" },
        null);
    // Flags are taken by position in the same order as the choices; the array must not be longer
    // than eight, because setSelectedIndex rejects an index past the group's size.
    for(int n=0; n<flags.length; n++) {
      flagsGroup.setSelectedIndex(n, flags[n]);
    }

    nameField = new TextField("Name", name, 500, TextField.ANY);
    descriptorField = new TextField("Descriptor", descriptor,
      500, TextField.ANY);

    append(flagsGroup);
    append(nameField);
    append(descriptorField);
    addCommand(okCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
  }

  // new method constructor
  MethodEditor(Main owner) {
    super(owner.strings.get("68"));
    this.owner = owner;
    cancelCommand = new Command(this.owner.strings.get("29"),
      Command.BACK, 0);
    okCommand = new Command(this.owner.strings.get("27"), Command.OK, 0);

    isNew = true;
    flagsGroup = new ChoiceGroup("AccessFlags", Choice.MULTIPLE,
      new String[] {
        "public", "private", "protected",
        "static", "final", "synchronized",
        "native", "abstract" },
        null);
    // All eight choices are cleared explicitly, so a new method starts with access flags 0.
    for(int n=0; n<flagsGroup.size(); n++) {
      flagsGroup.setSelectedIndex(n, false);
    }
    
    // These defaults describe a method named myMethod that takes no arguments and returns void.
    nameField = new TextField("Name", "myMethod", 500, TextField.ANY);
    descriptorField = new TextField("Descriptor", "()V",
      500, TextField.ANY);
    append(flagsGroup);
    append(nameField);
    append(descriptorField);
    addCommand(okCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
  }
  
  // maps the selected choices to JVM method access flag bits
  private int getAccessFlags() {
    // getSelectedFlags fills the array by position, with one entry per choice.
    boolean[] flags = new boolean[flagsGroup.size()];
    flagsGroup.getSelectedFlags(flags);
    int accessFlags = 0;
    for(int n=0; n<flags.length; n++) {
      if (flags[n]) {
        // Each position maps to its JVM access bit; e.g. public, static and final (positions 0, 3,
        // 4) give 0x0001|0x0008|0x0010 = 0x0019.
        switch(n) {
          case 0: accessFlags |= 0x0001; break;
          case 1: accessFlags |= 0x0002; break;
          case 2: accessFlags |= 0x0004; break;
          case 3: accessFlags |= 0x0008; break;
          case 4: accessFlags |= 0x0010; break;
          case 5: accessFlags |= 0x0020; break;
          case 6: accessFlags |= 0x0100; break;
          case 7: accessFlags |= 0x0400; break;
        }
      }
    }
    return accessFlags;
  }

  public void commandAction(Command cmd, Displayable disp) {
    if (cmd == okCommand && isNew == false) {
      // The constant-pool indices returned by addConstant become the method's name and descriptor
      // indices.
      owner.classFile.setMethodInfo(owner.methodIndex,
        getAccessFlags(),
        owner.classFile.addConstant(new Utf8Info(nameField.getString())),
        owner.classFile.addConstant(new Utf8Info(descriptorField.getString())));
      Main.refreshMethodList(owner);
      owner.display.setCurrent(owner.methodList);
      // Clearing isSaved marks the class as having unsaved changes.
      owner.isSaved = false;
    } else if (cmd == okCommand && isNew == true) {
      // Each attribute is created with the index of a Utf8 constant holding its attribute name;
      // the count 2 passed to MethodInfo matches this array's length.
      Attribute[] attributes = new Attribute[2];
      attributes[0] = new ExceptionsAttribute(
        owner.classFile.addConstant(new Utf8Info("Exceptions")));
      attributes[1] = new CodeAttribute(
        owner.classFile.addConstant(new Utf8Info("Code")));

      MethodInfo mi = new MethodInfo(getAccessFlags(),
        owner.classFile.addConstant(new Utf8Info(nameField.getString())),
        owner.classFile.addConstant(new Utf8Info(descriptorField.getString())),
        2, attributes);
      owner.classFile.addMethod(mi);
      Main.refreshMethodList(owner);
      owner.display.setCurrent(owner.methodList);
      // Only the new-method path clears methodsLoaded.
      owner.methodsLoaded = false;
      owner.isSaved = false;
    } else if (cmd == cancelCommand) {
      // Cancel only switches the screen back; the class file is left as it was.
      owner.display.setCurrent(owner.methodList);
    }
  }
}
