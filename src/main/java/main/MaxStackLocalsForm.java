/*
 * Form for editing the max stack and max locals of the method at midlet.methodIndex, prefilled
 * with the values the caller passes in. Save parses both fields, stores them through classFile,
 * marks the midlet unsaved and goes back to methodList. Cancel goes back without changes.
 */
package main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class MaxStackLocalsForm extends Form implements CommandListener {
   private Command cancelCommand;
   private Command saveCommand;
   private TextField maxStackField;
   private TextField maxLocalsField;
   private final Main midlet;

   MaxStackLocalsForm(Main midlet, int defaultMaxStack, int defaultMaxLocals) {
      super(midlet.strings.get("85"));
      this.midlet = midlet;
      this.cancelCommand = new Command(this.midlet.strings.get("29"), Command.BACK, 0);
      this.saveCommand = new Command(this.midlet.strings.get("27"), Command.OK, 0);
      // A field may hold up to 500 digits, and any value beyond int range makes parseInt throw in
      // the same way an empty field does.
      this.maxStackField = new TextField("MaxStack:", "" + defaultMaxStack, 500, TextField.NUMERIC);
      this.maxLocalsField = new TextField("MaxLocals:", "" + defaultMaxLocals, 500, TextField.NUMERIC);
      this.append(this.maxStackField);
      this.append(this.maxLocalsField);
      this.addCommand(this.saveCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.saveCommand) {
         // An empty field makes parseInt throw. Both are parsed before either is stored, so then
         // nothing is.
         int maxLocals = Integer.parseInt(this.maxLocalsField.getString());
         // The method is taken from midlet.methodIndex when save is pressed, not when the form was
         // built.
         this.midlet.classFile.setMaxStack(this.midlet.methodIndex, Integer.parseInt(this.maxStackField.getString()));
         this.midlet.classFile.setMaxLocals(this.midlet.methodIndex, maxLocals);
         this.midlet.isSaved = false;
         this.midlet.display.setCurrent(this.midlet.methodList);
      } else if (command == this.cancelCommand) {
         this.midlet.display.setCurrent(this.midlet.methodList);
      }

   }
}
