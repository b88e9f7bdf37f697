/*
 * Builds a rule from expression nodes and sends it through Java serialization. The copy is then
 * validated and evaluated against a map of maps, where each dotted part of a property path selects
 * the next map entry.
 */
package com.d2.util.expression;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ExpressionTest {

    @Test
    void serializedRuleIsValidatedAndEvaluatedOverBeanProperties() throws Exception {
        Map<String, Object> player = new HashMap<String, Object>();
        player.put("level", 12);
        player.put("name", "BigBob");
        Map<String, Object> ctx = new HashMap<String, Object>();
        ctx.put("player", player);
        // Level 12 makes the NOT side false, so the result rests on the name test.
        Expression rule = new Or(
                new Not(new GreaterThan(new PropertyValueExpression("player.level", Integer.class), new LiteralExpression(10))),
                new ContainsString(new PropertyValueExpression("player.name", String.class), new LiteralExpression("bob")));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(rule);
        out.close();
        Expression copy = (Expression) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.validate(ctx);
        // BigBob contains bob only when case is ignored, so ContainsString is case-insensitive.
        assertEquals(Boolean.TRUE, copy.evaluate(ctx));
        assertEquals("(NOT player.level > 10 OR player.name contains bob)", copy.toString());
        player.put("name", "Al");
        // Al contains no bob, and the NOT side is still false.
        assertEquals(Boolean.FALSE, copy.evaluate(ctx));
        assertEquals(Boolean.TRUE, new LessThanEqual(new PropertyValueExpression("player.level", Integer.class), new LiteralExpression(12)).evaluate(ctx));
        // Equals compares case-sensitively: Al is not al.
        assertEquals(Boolean.FALSE, new Equals(new PropertyValueExpression("player.name"), new LiteralExpression("al")).evaluate(ctx));

        // validate rejects an Or whose operand is an Integer rather than a boolean.
        assertThrows(ExpressionException.class,
                () -> new Or(new PropertyValueExpression("player.level", Integer.class), LiteralExpression.TRUE).validate(ctx));
        // player.x is absent, so resolving y beyond it fails at evaluate time.
        assertThrows(ExpressionException.class, () -> new PropertyValueExpression("player.x.y").evaluate(ctx));
    }
}
