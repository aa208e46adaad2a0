/*
 * Holds the help text as two parallel arrays: sectionTitles[i] names the section whose body is
 * sectionTexts[i], and each array has six entries.
 */
package main;

public final class HelpStrings {
   /**
    * The index alone joins a title to its text, so both arrays must keep the same length and the
    * same order.
    */
   public static final String[] sectionTitles = new String[]{"About", "Class Editor", "keyboard shortcuts", "Constant editor", "Instructions", "Other"};
   /**
    * Some entries are joined from several literals with +, but each joined group is still one
    * array element, so the count stays at six. The last section explains that exported code files
    * are named from the class name and method index with the suffix .i, which are the .i files
    * FileBrowser lists for the code editor. The instructions section notes that wide is accepted
    * only in the form wide & iinc.
    */
   public static final String[] sectionTexts = new String[]{
           "      Java Bytecode Editor 1.3.7 translated by Alex.morgan.Visit  http://forum.ucweb.com 4 more.\n",
           "    Can add and delete methods, fields, methods to modify the domain access control symbol, name and Descriptor, modify the method of exception table can be added."
                   + "Search function:Search all the class files under the folder, including subdirectories 〔〕 method on the class search, search for files from the zip."
                   + "Code Editor:About ldc instructions:Ldc instruction to modify the parameters, need to replace the ldc instruction ldc_w (wide index).",
            "Code editing interface shortcuts# Key: Switch the input modeFast mode1 key: tag text, copy the selected text2 keys: Cut3 keys: Paste4,6 Key: flip up and down5 key: byte offset7 key: Replacement8 keys: Search9 keys: Command DescriptionT-shaped key: Paste 〔〕 S60Constant editing interface shortcuts0 button: Jump1 key: jump start2 keys: Google Translate3 keys: Skip to the end of the4,6 Key: flip up and down7 key: Replacement8 keys: Search*, # Keys: filter constants",
            "About filter constantFilter two ways: first: keep the utf8 structure constant and the int, long, ... ... second: keep only part of the utf8 structure constants for finished〕 ",
           "    This program does not contain all the JVM instructions, such as goto_w, ret, jsr ... ... Some of these directives are not in J2me, with some probability is too small, so no be added."
                   + "About tableswitch, lookupswitch instructions:If tableswitch Label68 0: Label24, 1: Label34, 2: Label56, 3: Label65, Label68 is the default location of the implementation of code, all Tim had to switch to Label tag, Label the back can be a number or other such LabelX ... ...tableswitch, lookupswitch code form of the same ..."
                   + "Instruction on the wideOnly achieved wide: iinc be written as wide & iinc this form, can not handle wide with the other instructions.",
            "    Code import and export capabilities, export the code file name to class name, method of indexing, suffix i.Please keep the first line of code to export the information into code 〔ignored because the first line〕."
                   + "More, please visit:http://forum.ucweb.com\r\n\r\r\n"};
}
