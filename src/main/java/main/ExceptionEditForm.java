/*
 * Form for adding or changing one entry in the exception table of the method the midlet has
 * selected. In edit mode the fields are prefilled from the entry at exceptionList.selectedIndex in
 * Main.getExceptionTable, and the catch type comes from the list row's text. In add mode the
 * fields start empty, with java/lang/Exception as the catch type. Saving either updates the entry
 * in place or builds a new ExceptionEntry and adds it through classFile, then marks the midlet
 * unsaved. Both save and cancel return through loadException.
 */
package main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.TypeRef;
import unnamed.ExceptionEntry;

final class ExceptionEditForm extends Form implements CommandListener {
   private Command saveCommand;
   private Command cancelCommand;
   private TextField startPcField;
   private TextField endPcField;
   private TextField handlerPcField;
   private TextField catchTypeField;
   /**
    * True edits the row at exceptionList.selectedIndex and false adds a new entry; the value is
    * fixed at construction and chooses the save branch.
    */
   private boolean isEditing;
   private final ExceptionList exceptionList;

   public ExceptionEditForm(ExceptionList exceptionList, boolean isEditing) {
      super(ExceptionList.getMidlet(exceptionList).strings.get("81"));
      this.exceptionList = exceptionList;
      this.saveCommand = new Command(ExceptionList.getMidlet(exceptionList).strings.get("27"), Command.OK, 0);
      this.cancelCommand = new Command(ExceptionList.getMidlet(exceptionList).strings.get("29"), Command.BACK, 0);
      this.isEditing = isEditing;
      if (this.isEditing) {
         // This relies on selectedIndex being set to the chosen row before the form is built,
         // which ExceptionList does in its edit command.
         this.startPcField = new TextField("startPC", Main.getExceptionTable(ExceptionList.getMidlet(exceptionList))[exceptionList.selectedIndex].startPc + "", 50, TextField.NUMERIC);
         this.endPcField = new TextField("endPC", Main.getExceptionTable(ExceptionList.getMidlet(exceptionList))[exceptionList.selectedIndex].endPc + "", 50, TextField.NUMERIC);
         this.handlerPcField = new TextField("handlerPC", Main.getExceptionTable(ExceptionList.getMidlet(exceptionList))[exceptionList.selectedIndex].handlerPc + "", 50, TextField.NUMERIC);
         // The catch type is prefilled from the list row's text, not read from the entry's
         // catchType index.
         this.catchTypeField = new TextField("catchType", exceptionList.getString(exceptionList.selectedIndex), 50, TextField.ANY);
      } else {
         this.startPcField = new TextField("startPC", "", 50, TextField.NUMERIC);
         this.endPcField = new TextField("endPC", "", 50, TextField.NUMERIC);
         this.handlerPcField = new TextField("handlerPC", "", 50, TextField.NUMERIC);
         this.catchTypeField = new TextField("catchType", "java/lang/Exception", 50, TextField.ANY);
      }

      this.append(this.startPcField);
      this.append(this.endPcField);
      this.append(this.handlerPcField);
      this.append(this.catchTypeField);
      this.addCommand(this.saveCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command.equals(this.cancelCommand)) {
         ExceptionList.getMidlet(this.exceptionList).loadException();
      } else if (command.equals(this.saveCommand) && this.isEditing) {
         // Fields are set one at a time on the entry objects in place, once all three numbers are
         // parsed, so a bad number changes nothing.
         int startPc = Integer.parseInt(this.startPcField.getString());
         int endPc = Integer.parseInt(this.endPcField.getString());
         int handlerPc = Integer.parseInt(this.handlerPcField.getString());
         Main.getExceptionTable(ExceptionList.getMidlet(this.exceptionList))[this.exceptionList.selectedIndex].startPc = startPc;
         Main.getExceptionTable(ExceptionList.getMidlet(this.exceptionList))[this.exceptionList.selectedIndex].endPc = endPc;
         Main.getExceptionTable(ExceptionList.getMidlet(this.exceptionList))[this.exceptionList.selectedIndex].handlerPc = handlerPc;
         // The catch type text is wrapped in a TypeRef and passed to addConstant, and the index it
         // returns is stored as catchType. This happens on every save, even when the text is
         // unchanged.
         Main.getExceptionTable(ExceptionList.getMidlet(this.exceptionList))[this.exceptionList.selectedIndex].catchType = ExceptionList.getMidlet(this.exceptionList).classFile.addConstant(new TypeRef(this.catchTypeField.getString()));
         ExceptionList.getMidlet(this.exceptionList).isSaved = false;
         ExceptionList.getMidlet(this.exceptionList).loadException();
      } else if (command.equals(this.saveCommand) && !this.isEditing) {
         // The three parseInt calls run as constructor arguments before addConstant, so an empty
         // or non-numeric field throws NumberFormatException before any constant or entry is
         // added.
         ExceptionEntry entry = new ExceptionEntry(Integer.parseInt(this.startPcField.getString()), Integer.parseInt(this.endPcField.getString()), Integer.parseInt(this.handlerPcField.getString()), ExceptionList.getMidlet(this.exceptionList).classFile.addConstant(new TypeRef(this.catchTypeField.getString())));
         // The new entry is attached to the method at midlet.methodIndex, the same method whose
         // table the list shows.
         ExceptionList.getMidlet(this.exceptionList).classFile.addExceptionEntry(ExceptionList.getMidlet(this.exceptionList).methodIndex, entry);
         ExceptionList.getMidlet(this.exceptionList).isSaved = false;
         ExceptionList.getMidlet(this.exceptionList).loadException();
      }

   }
}
