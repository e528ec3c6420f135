/*
 * Builds a new Bukkit scoreboard, stores it in ScoreboardManager, and registers one team on it
 * named by TextUtil.randomTag(15). The team has friendly invisibles hidden and friendly fire
 * allowed.
 */
package reflex.util;

import org.bukkit.Bukkit;

final class ScoreboardSetupTask extends Task {
   ScoreboardSetupTask(String name) {
      super(name);
   }

   @Override
   public void execute() {
      ScoreboardManager.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
      // The scoreboard must be stored first because currentScoreboard() reads it here, and the
      // team must be stored before getTeam() is configured below.
      ScoreboardManager.setTeam(ScoreboardManager.currentScoreboard().registerNewTeam(TextUtil.randomTag(15)));
      ScoreboardManager.getTeam().setCanSeeFriendlyInvisibles(false);
      ScoreboardManager.getTeam().setAllowFriendlyFire(true);
   }
}
