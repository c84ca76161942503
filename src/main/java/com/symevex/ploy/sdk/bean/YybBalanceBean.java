/*
 * Holds a balance result made of an int ret code, several int balance and sum counters, an
 * expire_info string and a list of TssList records. Each TssList record carries begin and end
 * times, pay channel values and two day totals. All members are plain setters and getters without
 * checks, so unset ints read 0 and unset strings and the list read null. Unlike the other two
 * beans shown here, this class has no HttpResponse parser annotation.
 */
package com.symevex.ploy.sdk.bean;

import java.util.List;

public class YybBalanceBean {

    /**
     * Kept as a raw int, and no meaning is attached to any of its values here.
     */
    private int ret;
    private int balance;
    private int gen_balance;
    private int first_save;
    private int save_amt;
    private int gen_expire;
    private String expire_info;
    private int save_sum;
    private int cost_sum;
    private int present_sum;
    /**
     * Null until setTss_list runs. The list is stored and returned by reference rather than
     * copied, so changes made through getTss_list show up in this bean.
     */
    private List<TssList> tss_list;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setGen_balance(int gen_balance) {
        this.gen_balance = gen_balance;
    }

    public void setFirst_save(int first_save) {
        this.first_save = first_save;
    }

    public void setSave_amt(int save_amt) {
        this.save_amt = save_amt;
    }

    public void setGen_expire(int gen_expire) {
        this.gen_expire = gen_expire;
    }

    public void setExpire_info(String expire_info) {
        this.expire_info = expire_info;
    }

    public void setSave_sum(int save_sum) {
        this.save_sum = save_sum;
    }

    public void setCost_sum(int cost_sum) {
        this.cost_sum = cost_sum;
    }

    public void setPresent_sum(int present_sum) {
        this.present_sum = present_sum;
    }

    /**
     * Stores the caller's list object itself, so the caller and this bean share one list.
     */
    public void setTss_list(List<TssList> tss_list) {
        this.tss_list = tss_list;
    }

    public int getBalance() {
        return balance;
    }

    public int getCost_sum() {
        return cost_sum;
    }

    public String getExpire_info() {
        return expire_info;
    }

    public int getFirst_save() {
        return first_save;
    }

    public int getGen_balance() {
        return gen_balance;
    }

    public int getGen_expire() {
        return gen_expire;
    }

    public int getPresent_sum() {
        return present_sum;
    }

    public int getRet() {
        return ret;
    }

    public int getSave_amt() {
        return save_amt;
    }

    public int getSave_sum() {
        return save_sum;
    }

    public List<TssList> getTss_list() {
        return tss_list;
    }

    /**
     * TssList is an inner class, not a static one, so creating it with new needs an enclosing
     * YybBalanceBean instance, written as outer.new TssList().
     */
    public class TssList {

        private String innerproductid;
        /**
         * begintime, endtime and first_buy_time are kept as strings without parsing, so any
         * ordering or date arithmetic is left to callers.
         */
        private String begintime;
        private String endtime;
        private String paychan;
        /**
         * The channel values mix types: paychan and autopaychan are strings, while their
         * sub-channel values are ints that read 0 when unset.
         */
        private int paysubchan;
        private String autopaychan;
        private int autopaysubchan;
        /**
         * Both grand-total day counts are plain ints with no range check, so any value, including
         * a negative one, is accepted.
         */
        private int grandtotal_opendays;
        private int grandtotal_presentdays;
        private String first_buy_time;
        private String extend;

        public void setInnerproductid(String innerproductid) {
            this.innerproductid = innerproductid;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setPaychan(String paychan) {
            this.paychan = paychan;
        }

        public void setPaysubchan(int paysubchan) {
            this.paysubchan = paysubchan;
        }

        public void setAutopaychan(String autopaychan) {
            this.autopaychan = autopaychan;
        }

        public void setAutopaysubchan(int autopaysubchan) {
            this.autopaysubchan = autopaysubchan;
        }

        public void setGrandtotal_opendays(int grandtotal_opendays) {
            this.grandtotal_opendays = grandtotal_opendays;
        }

        public void setGrandtotal_presentdays(int grandtotal_presentdays) {
            this.grandtotal_presentdays = grandtotal_presentdays;
        }

        public void setFirst_buy_time(String first_buy_time) {
            this.first_buy_time = first_buy_time;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }

        public String getAutopaychan() {
            return autopaychan;
        }

        public int getAutopaysubchan() {
            return autopaysubchan;
        }

        public String getBegintime() {
            return begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getExtend() {
            return extend;
        }

        public String getFirst_buy_time() {
            return first_buy_time;
        }

        public int getGrandtotal_opendays() {
            return grandtotal_opendays;
        }

        public int getGrandtotal_presentdays() {
            return grandtotal_presentdays;
        }

        public String getInnerproductid() {
            return innerproductid;
        }

        public String getPaychan() {
            return paychan;
        }

        public int getPaysubchan() {
            return paysubchan;
        }
    }


}
