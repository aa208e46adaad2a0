/*
 * On its own thread, disassembles each method of the midlet's classFile and appends to methodList
 * the name of every method whose text contains the search string. Each hit's method index is
 * recorded, and getMatchIndex maps the nth appended row back to that index. The title is set once
 * the scan has finished.
 */
package main;

import unnamed.Disassembler;

public final class MethodSearchTask implements Runnable {
    private Main midlet;
    private String currentCode;
    private String searchText;
    // first slot is a placeholder, matches start at index 1
    private int[] matchIndexes = new int[]{-1};

    public MethodSearchTask(Main midlet, String text) {
        this.midlet = midlet;
        this.searchText = text;
        (new Thread(this)).start();
    }

    /**
     * Row n of the results maps to matchIndexes[n+1]. For example, with hits on methods 2 and 5
     * the array is {-1,2,5} and getMatchIndex(1) returns 5. Asking for a row not yet found throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int getMatchIndex(int n) {
        return this.matchIndexes[n + 1];
    }

    public final void run() {
        String[] methodNames = this.midlet.classFile.getMethodNames();

        for(int i = 0; i < methodNames.length; ++i) {
            int[] code = this.midlet.classFile.getMethodCode(i);
            this.currentCode = new Disassembler(this.midlet.classFile).disassemble(code);
            if (this.currentCode.indexOf(this.searchText) != -1) {
                this.midlet.methodList.append(methodNames[i], this.midlet.icons[5]);
                // The array grows by exactly one slot per hit, so its length is always one more
                // than the number of rows appended.
                int[] grown = new int[this.matchIndexes.length + 1];
                System.arraycopy(this.matchIndexes, 0, grown, 0, this.matchIndexes.length);
                this.matchIndexes = grown;
                this.matchIndexes[this.matchIndexes.length - 1] = i;
            }
        }

        System.gc();
        this.midlet.methodList.setTitle("\u0436\u0452\u045a\u0437\u0491\u045e\u0435\u00ae\u040a\u0436\u0407\u2022");
    }
}
