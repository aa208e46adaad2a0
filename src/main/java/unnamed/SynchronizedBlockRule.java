/*
 * Folds the compiled shape of a synchronized block into one SynchronizedStatement. Starting at a
 * LockInsn it walks back to a load of the lock variable and the store that filled it, then forward
 * to the body at the lock's target, a catch-all handler over that body which loads, unlocks and
 * rethrows, and an exit path that loads and unlocks. Every check returns null before anything is
 * changed; only a full match removes the matched nodes and inserts the statement.
 */
package unnamed;

final class SynchronizedBlockRule extends Rule {
   final Node rewrite(Node node, CodeWriter writer) {
      if (!(node instanceof LockInsn)) {
         return null;
      }

      LockInsn lock = (LockInsn)node;
      Node previous;
      if (!((previous = writer.getPrevious(lock)) instanceof Expression)) {
         return null;
      }

      Expression lockLoad;
      // The lock is identified by the printed text of the loaded value; every later load must
      // print the same text.
      String lockName = (lockLoad = (Expression)previous).getValue().toString();
      Node store = writer.getPrevious(lockLoad);
      ExprList list = null;
      // When the preceding node is an ExprList, only its last item is examined as the store.
      if (store instanceof ExprList) {
         list = (ExprList)store;
         store = list.items[list.items.length - 1];
      }

      if (!(store instanceof ExprStatement)) {
         return null;
      }

      ExprStatement statement = (ExprStatement)store;
      if (!(statement.expression instanceof Ref)) {
         return null;
      }

      Ref ref = (Ref)statement.expression;
      // The store must assign the same variable that is loaded for the lock, and its value becomes
      // the synchronized expression.
      if (!ref.target.toString().equals(lockName)) {
         return null;
      }

      Expression lockValue;
      if ((lockValue = ref.value) == null) {
         return null;
      }

      Node first;
      if (!((first = writer.getAt(lock.getTarget(0))) instanceof CodeBlock)) {
         return null;
      }

      CodeBlock block;
      int offset = (block = (CodeBlock)first).getOffset();
      ExceptionHandler[] handlers = writer.getHandlers();
      int handlerIndex = -1;

      // find the catch-all handler that guards the synchronized body
      for(int index = 0; handlerIndex < 0 && index < handlers.length; ++index) {
         // Takes the first "<anyException>" handler whose range starts at the body's offset.
         if (handlers[index].startPc == offset && handlers[index].getCatchClassName().equals("<anyException>")) {
            handlerIndex = index;
         }
      }

      if (handlerIndex < 0) {
         return null;
      }

      Node handlerStart;
      // The handler code must be exactly a load of the lock variable, an unlock and a throw, in
      // that order.
      if (!((handlerStart = writer.getAt(handlers[handlerIndex].handlerPc)) instanceof Expression)) {
         return null;
      }

      Expression handlerLoad;
      if (!(handlerLoad = (Expression)handlerStart).getValue().toString().equals(lockName)) {
         return null;
      }

      Node afterLoad;
      if (!((afterLoad = writer.getNext(handlerLoad)) instanceof UnlockInsn)) {
         return null;
      }

      UnlockInsn handlerUnlock = (UnlockInsn)afterLoad;
      Node afterUnlock;
      if (!((afterUnlock = writer.getNext(handlerUnlock)) instanceof ThrowInsn)) {
         return null;
      }

      ThrowInsn rethrow = (ThrowInsn)afterUnlock;
      BranchTarget target = null;
      JumpInsn jump = null;
      Expression exitLoad;
      UnlockInsn exitUnlock;
      // A body with no target is followed by a label at the rethrow's offset, then load, unlock
      // and a jump; otherwise the exit load and unlock sit at the body's target, and target and
      // jump stay null.
      if (block.getTarget(0) < 0) {
         int label;
         if ((label = writer.findLabel(rethrow.getOffset())) < 0) {
            return null;
         }

         Node labelled;
         if (!((labelled = writer.getAt(label)) instanceof BranchTarget)) {
            return null;
         }

         target = (BranchTarget)labelled;
         Node afterTarget;
         if (!((afterTarget = writer.getNext(target)) instanceof Expression)) {
            return null;
         }

         if (!(exitLoad = (Expression)afterTarget).getValue().toString().equals(lockName)) {
            return null;
         }

         Node afterExitLoad;
         if (!((afterExitLoad = writer.getNext(exitLoad)) instanceof UnlockInsn)) {
            return null;
         }

         exitUnlock = (UnlockInsn)afterExitLoad;
         Node afterExitUnlock;
         if (!((afterExitUnlock = writer.getNext(exitUnlock)) instanceof JumpInsn)) {
            return null;
         }

         jump = (JumpInsn)afterExitUnlock;
      } else {
         Node exitStart;
         if (!((exitStart = writer.getAt(block.getTarget(0))) instanceof Expression)) {
            return null;
         }

         if (!(exitLoad = (Expression)exitStart).getValue().toString().equals(lockName)) {
            return null;
         }

         Node afterExitLoad;
         if (!((afterExitLoad = writer.getNext(exitLoad)) instanceof UnlockInsn)) {
            return null;
         }

         exitUnlock = (UnlockInsn)afterExitLoad;
      }

      // Counted only after every check has passed, since nothing is modified before this point.
      ++this.applied;
      LocalVariables locals = writer.getLocals();
      Value value = lockLoad.getValue();
      int lockOffset = lock.getOffset();
      // Without debug info, a lock held in a local slot is declared as a "<temporary>" of kind 'T'
      // starting at the lock's offset.
      if (!locals.hasDebugInfo && value instanceof LocalLoadInsn) {
         LocalLoadInsn load = (LocalLoadInsn)value;
         locals.declare(load.index, lockOffset, "<temporary>", 'T');
      }

      // The body and the node at the handler's endPc each drop one reference.
      block.removeReference();
      Node handlerEnd;
      if ((handlerEnd = writer.getAt(handlers[handlerIndex].endPc)) != null) {
         handlerEnd.removeReference();
      }

      // The statement ends at the exit unlock.
      SynchronizedStatement synchronizedStatement;
      (synchronizedStatement = new SynchronizedStatement(lockValue, block)).setEnd(exitUnlock);
      if (list != null) {
         // drop the store of the lock object from the end of the list
         CodeBlock[] items = new CodeBlock[list.items.length - 1];

         // Copies all items but the last, e.g. a list of three becomes a list of the first two.
         for(int index = 0; index < items.length; ++index) {
            items[index] = list.items[index];
         }

         writer.remove(list);
         writer.insert(new ExprList(items));
      } else {
         writer.remove(statement);
      }

      // Every matched instruction node is removed before the statement is inserted.
      writer.remove(lockLoad);
      writer.remove(lock);
      writer.remove(block);
      writer.remove(exitLoad);
      writer.remove(exitUnlock);
      writer.remove(handlerLoad);
      writer.remove(handlerUnlock);
      writer.remove(rethrow);
      writer.remove(target);
      writer.remove(jump);
      return writer.insert(synchronizedStatement);
   }
}
