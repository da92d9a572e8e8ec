/*
 * Reads and writes named string and double values in an item's NBT data through NBT-API's NBTItem.
 * The setters wrap the item, set the key and copy the change back with applyNBT. The getters
 * return null or -1 when the key is absent.
 */
package braneno.vmultieconomies.utils;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.inventory.ItemStack;

public class NBTCheque {
    
    public void setChequeKey(ItemStack item,String nombre,String valor){
        NBTItem cheque = new NBTItem(item);
        cheque.setString(nombre,valor);
        // applyNBT writes the change back onto the given ItemStack, so the caller's item holds the
        // value.
        cheque.applyNBT(item);
    }

    public void setChequeAmount(ItemStack item,String nombre,double amount){
        NBTItem cheque = new NBTItem(item);
        cheque.setDouble(nombre,amount);
        cheque.applyNBT(item);
    }
    public String getChequeKey(ItemStack item,String nombre){
        NBTItem cheque = new NBTItem(item);
        if(cheque.hasKey(nombre)){
            return cheque.getString(nombre);
        }
        return null;
    }
    public double getChequeAmount(ItemStack item,String nombre){
        NBTItem cheque = new NBTItem(item);
        if(cheque.hasKey(nombre)){
            // The amount is read back as the double it was written as.
            return cheque.getDouble(nombre);
        }
        // -1 marks a missing key, so a stored amount of -1 looks the same as no amount.
        return -1;
    }
}
