/*
 * Shows the exception table rows of the current method and dispatches the edit, add, delete and
 * back commands. selectedIndex is the shared handle through which ExceptionEditForm finds the
 * entry to change, and getMidlet gives that form access to the private midlet. After a delete, the
 * list is rebuilt through midlet.loadException.
 */
package main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class ExceptionList extends List implements CommandListener {
   private Command editCommand;
   private Command addCommand;
   private Command deleteCommand;
   private Command backCommand;
   /**
    * Set from the list selection just before an edit or delete; it is -1 until then. When nothing
    * is selected it is -1 again, and both commands do nothing.
    */
   int selectedIndex;
   private final Main midlet;

   public ExceptionList(Main midlet) {
      super(midlet.strings.get("81"), List.IMPLICIT);
      this.midlet = midlet;
      this.editCommand = new Command(this.midlet.strings.get("78"), Command.OK, 0);
      this.addCommand = new Command(this.midlet.strings.get("79"), Command.SCREEN, 0);
      this.deleteCommand = new Command(this.midlet.strings.get("80"), Command.SCREEN, 0);
      this.backCommand = new Command(this.midlet.strings.get("29"), Command.BACK, 0);
      this.selectedIndex = -1;
      // Because the edit command is the select command, choosing a row opens it for editing.
      this.setSelectCommand(this.editCommand);
      this.addCommand(this.addCommand);
      this.addCommand(this.deleteCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command.equals(this.editCommand)) {
         this.selectedIndex = this.getSelectedIndex();
         if (this.selectedIndex != -1) {
            this.midlet.display.setCurrent(new ExceptionEditForm(this, true));
         }
      } else if (command.equals(this.backCommand)) {
         this.midlet.display.setCurrent(this.midlet.methodList);
      } else if (command.equals(this.addCommand)) {
         this.midlet.display.setCurrent(new ExceptionEditForm(this, false));
      } else if (command.equals(this.deleteCommand)) {
         this.selectedIndex = this.getSelectedIndex();
         if (this.selectedIndex != -1) {
            this.midlet.isSaved = false;
            // The row position in the list is used directly as the entry's position in the
            // method's exception table.
            this.midlet.classFile.removeExceptionEntry(this.midlet.methodIndex, this.selectedIndex);
            this.midlet.loadException();
         }
      }

   }

   static Main getMidlet(ExceptionList list) {
      return list.midlet;
   }
}
