/*
 * A named Task whose execute passes the RuntimeFlags instance it was built with to
 * RuntimeFlags.refreshOf.
 */
package reflex.util;

class ManagedTask extends Task {
   final RuntimeFlags target;

   ManagedTask(RuntimeFlags target, String name) {
      super(name);
      this.target = target;
   }

   @Override
   public void execute() {
      RuntimeFlags.refreshOf(this.target);
   }
}
