/*
 * Bundles the result of a completed investment: a DialogInfo, a fetch status, and four nested
 * groups holding a guess link, start, invest and end details, the invest id, and follow-up tips
 * with sharing text. Every nested class is a non-static inner class, so each instance keeps a
 * hidden reference to its enclosing object and must be created from one, as in bean.new
 * ResultBean(). Because the outer class and each inner class implement Serializable, writing an
 * inner object also writes its chain of enclosing objects. MyInvestTips.toShareInfo is the only
 * method that builds a new object from stored fields.
 */
package com.solvino.module.deposit.bean;

import com.solvino.koudailicai.domain.DialogInfo;
import com.solvino.koudailicai.domain.ShareInfo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here or in any inner class, so each gets a JVM-computed one that
 * changes when fields are added, removed or retyped, and data serialized earlier then fails to
 * read back.
 */
public class DepositInvestSucceedBean implements Serializable {

    /**
     * This bean only stores and returns the DialogInfo reference; it never reads into it.
     */
    private DialogInfo dialogInfo ;
    private String fetch_status;
    private GuessInfoBean guessInfo;
    private InvestInfoBean investInfo;
    private ResultBean result;
    private MyInvestTips tips;

    public DialogInfo getDialogInfo() {
        return dialogInfo;
    }

    public void setDialogInfo(DialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    public String getFetch_status() {
        return fetch_status;
    }

    public void setFetch_status(String fetch_status) {
        this.fetch_status = fetch_status;
    }

    public GuessInfoBean getGuessInfo() {
        return guessInfo;
    }

    public void setGuessInfo(GuessInfoBean guessInfo) {
        this.guessInfo = guessInfo;
    }

    public InvestInfoBean getInvestInfo() {
        return investInfo;
    }

    public void setInvestInfo(InvestInfoBean investInfo) {
        this.investInfo = investInfo;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public MyInvestTips getTips() {
        return tips;
    }

    public void setTips(MyInvestTips tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        // Nested objects are appended through their own toString, so a set result prints as
        // result=ResultBean{invest_id='...'}, while an unset one prints result=null with no
        // quotes, unlike the quoted fetch_status.
        return "DepositInvestSucceedBean{" +
                "dialogInfo=" + dialogInfo +
                ", fetch_status='" + fetch_status + '\'' +
                ", guessInfo=" + guessInfo +
                ", investInfo=" + investInfo +
                ", result=" + result +
                ", tips=" + tips +
                '}';
    }

    /**
     * As an inner class, its implicit constructor takes the enclosing bean as a hidden parameter,
     * so it has no true no-argument constructor.
     */
    public class ResultBean implements Serializable {

        private String invest_id;

        public String getInvest_id() {
            return invest_id;
        }

        public void setInvest_id(String invest_id) {
            this.invest_id = invest_id;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "invest_id='" + invest_id + '\'' +
                    '}';
        }
    }
    /**
     * Creating a StartBean, InvestBean or EndBean needs an InvestInfoBean, which in turn needs a
     * DepositInvestSucceedBean. This class has no toString of its own, so the outer toString
     * prints investInfo as the default class name and hash code, not its stage fields.
     */
    public class InvestInfoBean implements Serializable {

        private EndBean end;
        private InvestBean invest;
        private StartBean start;

        public EndBean getEnd() {
            return end;
        }

        public void setEnd(EndBean end) {
            this.end = end;
        }

        public InvestBean getInvest() {
            return invest;
        }

        public void setInvest(InvestBean invest) {
            this.invest = invest;
        }

        public StartBean getStart() {
            return start;
        }

        public void setStart(StartBean start) {
            this.start = start;
        }

        /**
         * StartBean and EndBean have the same two fields and matching code but are separate types,
         * so one cannot be used where the other is expected.
         */
        public class StartBean implements Serializable {

            private String date;
            private String desc;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            @Override
            public String toString() {
                return "StartBean{" +
                        "date='" + date + '\'' +
                        ", desc='" + desc + '\'' +
                        '}';
            }
        }

        public class InvestBean implements Serializable{

            /**
             * apr and invest_money arrive as text; multiplying "10000" by "8.5" is impossible
             * until both are parsed to numbers.
             */
            private String apr;
            private String apr_desc;
            private String date;
            private String invest_money;
            private String project_name;
            private String project_type_desc;
            /**
             * This String tips is unrelated to the outer field tips of type MyInvestTips; only the
             * names match.
             */
            private String tips;

            public String getApr() {
                return apr;
            }

            public void setApr(String apr) {
                this.apr = apr;
            }

            public String getApr_desc() {
                return apr_desc;
            }

            public void setApr_desc(String apr_desc) {
                this.apr_desc = apr_desc;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getInvest_money() {
                return invest_money;
            }

            public void setInvest_money(String invest_money) {
                this.invest_money = invest_money;
            }

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getProject_type_desc() {
                return project_type_desc;
            }

            public void setProject_type_desc(String project_type_desc) {
                this.project_type_desc = project_type_desc;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            @Override
            public String toString() {
                return "InvestBean{" +
                        "apr='" + apr + '\'' +
                        ", apr_desc='" + apr_desc + '\'' +
                        ", date='" + date + '\'' +
                        ", invest_money='" + invest_money + '\'' +
                        ", project_name='" + project_name + '\'' +
                        ", project_type_desc='" + project_type_desc + '\'' +
                        ", tips='" + tips + '\'' +
                        '}';
            }
        }

        /**
         * Same shape as StartBean; its toString differs only in the EndBean prefix.
         */
        public class EndBean implements Serializable {

            private String date;
            private String desc;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            @Override
            public String toString() {
                return "EndBean{" +
                        "date='" + date + '\'' +
                        ", desc='" + desc + '\'' +
                        '}';
            }
        }
    }
    public class GuessInfoBean implements Serializable{

        private String guess_url;
        private String show_guess_tip;

        @Override
        public String toString() {
            // Prints show_guess_tip before guess_url, the reverse of declaration order.
            return "GuessInfoBean{" +
                    "show_guess_tip='" + show_guess_tip + '\'' +
                    ", guess_url='" + guess_url + '\'' +
                    '}';
        }

        public String getGuess_url() {
            return guess_url;
        }

        public void setGuess_url(String guess_url) {
            this.guess_url = guess_url;
        }

        public String getShow_guess_tip() {
            return show_guess_tip;
        }

        public void setShow_guess_tip(String show_guess_tip) {
            this.show_guess_tip = show_guess_tip;
        }
    }
    /**
     * Holds result and button messages, sharing fields and a url; unlike the other inner classes,
     * it can turn its data into a ShareInfo.
     */
    public class MyInvestTips implements Serializable {

        private String result_message;
        private String btn_message;
        private String share_title;
        private String share_url;
        private String show_type;
        private String share_desc;
        private String url;

        /**
         * Builds a new ShareInfo on each call from share_title, share_desc, share_url, share_desc
         * again and an empty string, in that argument order. The second and fourth arguments are
         * therefore always equal, and url, show_type and both messages are not passed. A null
         * field goes through as null.
         */
        public ShareInfo toShareInfo(){
            return new ShareInfo(getShare_title(),getShare_desc(),getShare_url(),getShare_desc(),"");
        }

        public String getResult_message() {
            return result_message;
        }

        public void setResult_message(String result_message) {
            this.result_message = result_message;
        }

        public String getBtn_message() {
            return btn_message;
        }

        public void setBtn_message(String btn_message) {
            this.btn_message = btn_message;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Prints all seven fields, each quoted, with an unset one shown as 'null'.
            return "MyInvestTips{" +
                    "result_message='" + result_message + '\'' +
                    ", btn_message='" + btn_message + '\'' +
                    ", share_title='" + share_title + '\'' +
                    ", share_url='" + share_url + '\'' +
                    ", show_type='" + show_type + '\'' +
                    ", share_desc='" + share_desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
