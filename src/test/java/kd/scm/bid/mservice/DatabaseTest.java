/*
 * Before each test a new database name is made and published as db.url, which the DB class reads,
 * so the services and the execute and values helpers all reach the same database. Each helper
 * opens and closes its own connection.
 */
package kd.scm.bid.mservice;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

/** Gives each test a new in-memory database built from schema.sql, and the services point at it. */
abstract class DatabaseTest {

    /**
     * Counter that makes every database name unique, so no rows carry over between tests.
     */
    private static int databases;
    private String url;

    @BeforeEach
    void createDatabase() throws SQLException {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close;
        // without it each helper call would find an empty database.
        url = "jdbc:h2:mem:test" + ++databases + ";DB_CLOSE_DELAY=-1";
        System.setProperty("db.url", url);
        execute("runscript from 'classpath:schema.sql'");
    }

    void execute(String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /** The first column of each row, as text. */
    List<String> values(String sql) throws SQLException {
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rs = connection.createStatement().executeQuery(sql)) {
            List<String> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getString(1));
            }
            return values;
        }
    }
}
