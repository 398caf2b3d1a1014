/*
 * A plain holder the game fills with setters, read back through the getters. Being Serializable
 * lets it travel in an Intent extra to the pay page.
 */
package com.ralrirex.game.sdk;

import java.io.Serializable;

/**
 * One order: price in yuan, product, the game's extension, server and role.
 */
public class TfzPayParams implements Serializable {
    /**
     * An int, so no fractions of a yuan; it is 0 until set.
     */
    private int price;
    private String productName;
    private String extension;
    private String serverId;
    private String roleName;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
