package framework.struct.td.enemy;

import framework.map.sprite.Role;

/**
 * Probe for EnemyHandler.testPath: placed on a spawn point, walkTo the goal, path null = no route.
 */
public class TestPathEnemy extends Role {
}
